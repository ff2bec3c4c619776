package inc.trilokia.cyvolio.core.shell.shizuku;

/* Callbacks that the service fires back at the app. */
public interface ShellCallback extends android.os.IInterface {

  /** Called from a binder thread as a new line of output becomes available. */
  public void onOutput(java.lang.String line) throws android.os.RemoteException;

  /** Called once the command has exited. */
  public void onExit(int code) throws android.os.RemoteException;
}
