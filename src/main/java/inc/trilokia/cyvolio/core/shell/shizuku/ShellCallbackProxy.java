/*
 * Sends shell callback calls to a callback living in another process. Each method packs the
 * interface token and its single argument into a parcel, then makes a one-way transaction: code 1
 * carries an output line and code 2 carries the exit code. ShellCallbackStub's onTransact reads
 * them back in that same order.
 */
package inc.trilokia.cyvolio.core.shell.shizuku;

import android.os.IBinder;

/**
 * Proxy for a {@link ShellCallback} that lives in another process: every call is sent one-way over
 * {@code binder}.
 */
public final class ShellCallbackProxy implements ShellCallback {
  /**
   * Must be set before any call.
   */
  public IBinder binder;

  @Override
  public final void onOutput(java.lang.String line) throws android.os.RemoteException {
    android.os.Parcel _data = android.os.Parcel.obtain();
    try {
      _data.writeInterfaceToken(
          "inc.trilokia.cyvolio.core.shell." + "shizuku.IShellCallback");
      _data.writeString(line);
      // With FLAG_ONEWAY the transaction returns without waiting for the remote side, so no reply
      // parcel is passed.
      binder.transact(1, _data, null, android.os.IBinder.FLAG_ONEWAY);
    } finally {
      // Recycling in finally returns the parcel to the pool even when transact throws.
      _data.recycle();
    }
  }

  @Override
  public final android.os.IBinder asBinder() {
    return binder;
  }

  @Override
  public final void onExit(int code) throws android.os.RemoteException {
    android.os.Parcel _data = android.os.Parcel.obtain();
    try {
      _data.writeInterfaceToken(
          "inc.trilokia.cyvolio.core.shell." + "shizuku.IShellCallback");
      _data.writeInt(code);
      binder.transact(2, _data, null, android.os.IBinder.FLAG_ONEWAY);
    } finally {
      _data.recycle();
    }
  }
}
