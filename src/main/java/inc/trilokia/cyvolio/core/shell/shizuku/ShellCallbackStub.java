/*
 * Receives callback transactions in this process and feeds them into an OutputSink. onTransact
 * checks the interface token, reads the one argument, and dispatches it. Code 1 goes to onOutput,
 * which queues the line on the sink. Code 2 goes to onExit, which finishes the sink. These codes
 * match those sent by ShellCallbackProxy.
 */
package inc.trilokia.cyvolio.core.shell.shizuku;

import output.OutputSink;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Local callback handed to the service: it queues every output line on {@code sink} and marks the
 * sink finished once the command exits.
 */
public final class ShellCallbackStub extends Binder implements ShellCallback {
  public final OutputSink sink;

  public ShellCallbackStub(OutputSink sink) {
    this.sink = sink;
    // Registering the descriptor lets queryLocalInterface on this binder return this object itself
    // within the same process.
    this.attachInterface(this, "inc.trilokia.cyvolio.core.shell.shizuku.IShellCallback");
  }

  @Override
  public final boolean onTransact(int _code, android.os.Parcel _data, android.os.Parcel _reply, int _flags) throws RemoteException {
    // Only user transaction codes carry the token; system codes such as INTERFACE_TRANSACTION are
    // not checked.
    if (_code >= FIRST_CALL_TRANSACTION && _code <= LAST_CALL_TRANSACTION) {
      _data.enforceInterface("inc.trilokia.cyvolio.core.shell.shizuku.IShellCallback");
    }
    switch (_code) {
      case INTERFACE_TRANSACTION -> {
        _reply.writeString("inc.trilokia.cyvolio.core.shell.shizuku.IShellCallback");
        return true;
      }
      case 1 -> {
        java.lang.String _arg0;
        _arg0 = _data.readString();
        onOutput(_arg0);
        return true;
      }
      case 2 -> {
        int _arg0;
        _arg0 = _data.readInt();
        this.onExit(_arg0);
        return true;
      }
    }
    // Unknown codes fall through to Binder's default handling, which reports them as not handled.
    return super.onTransact(_code, _data, _reply, _flags);
  }

  /**
   * The cast requires sink.lines to be a LinkedBlockingQueue; any other type throws
   * ClassCastException here.
   */
  @Override
  public final void onOutput(java.lang.String line) {
    ((LinkedBlockingQueue) sink.lines).add(line);
  }

  @Override
  public final void onExit(int code) {
    // The exit code is not passed on; the sink only learns that the output has ended.
    sink.finish();
  }

  @Override
  public final android.os.IBinder asBinder() {
    return this;
  }
}
