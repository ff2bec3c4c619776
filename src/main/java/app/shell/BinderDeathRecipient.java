/*
 * Handles the death of a remote binder for one of two owners, chosen by kind. Kind 0 posts a
 * DispatchRunnable carrying the dead binder to the client's handler, so its cleanup runs on that
 * handler's thread instead of the binder thread. Any other kind has the server manager clear the
 * given shell service directly.
 */
package app.shell;

import android.os.Handler;
import android.os.IBinder;

import inc.trilokia.cyvolio.core.shell.shizuku.IShellService;

public final class BinderDeathRecipient
implements IBinder.DeathRecipient
{
	public final int kind;
	public final Object owner;
	public final Object binder;

	public BinderDeathRecipient( int kind, Object owner, Object binder )
	{
		this.kind = kind;
		this.owner = owner;
		this.binder = binder;
	}

	@Override public final void binderDied()
	{
		switch ( kind )
		{
			case 0 -> 
			{
				ShellServerClient manager = (ShellServerClient) this.owner;
				IBinder dead = (IBinder) this.binder;
				( (Handler) manager.config ).post(
				    new DispatchRunnable(
				        0, manager, dead ) );
			}
			default -> ( (ShellServerManager) this.owner ).clearService(
			    (IShellService) this.binder );
		}
	}
}
