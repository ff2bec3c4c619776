/*
 * Runnable posted on the client's handler. Mode 0 waits for a process of a given uid to appear and
 * then connects to the shell server. Any other mode checks whether the target package is still
 * installed under that uid and ends the process if it is not. Mode 0 reschedules itself until at
 * least one second has passed since the owner's start time.
 */
package app.shell;

import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.system.Os;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public final class UidWatchdog
implements Runnable
{
	public final int mode;
	public final ShellServerClient owner;

	public UidWatchdog( ShellServerClient owner, int mode )
	{
		this.mode = mode;
		this.owner = owner;
	}

	@Override public final void run()
	{
		switch ( mode )
		{
			case 0 -> {
				// Does nothing when the owner already holds a pending binder.
				if ( (IBinder) this.owner.pending != null )
				{
					return;
				}
				long elapsed = SystemClock.uptimeMillis() - owner.startTime;
				// Example: if the owner started 400 ms ago, the reporter is posted again after 600
				// ms and this run returns.
				if ( elapsed < 1000 )
				{
					( (Handler) this.owner.config ).postDelayed( (UidWatchdog) this.owner.reporter, 1000 - elapsed );
					return;
				}
				int uid = ( (Job) this.owner.client ).index;
				// Connect once any process owned by the uid shows up in /proc.
				File[] entries = new File( "/proc" ).listFiles();
				if ( entries == null )
				{
					return;
				}
				for ( File entry : entries )
				{
					String name = entry.getName();
					// Only entries whose names start with a digit are treated as process
					// directories, and each one's owner is compared with the uid.
					if ( !name.isEmpty()
					    && name.charAt( 0 ) >= '0'
					    && name.charAt( 0 ) <= '9' )
					{
						try
						{
							if ( Os.stat( entry.getPath() ).st_uid != uid )
							{
								continue;
							}
						}
						catch ( Exception ignored )
						{
							// Stat fails when a process exits between the listing and the stat
							// call, so that entry is skipped.
							continue;
						}
						// Connects at the first match; if no process matches, this run ends
						// without rescheduling itself.
						this.owner.connectServer();
						return;
					}
				}
			}
			default -> {
				Job job = (Job) this.owner.client;
				Boolean installed = null;
				try
				{
					String packageName = (String) job.target;
					// The user id is the uid divided by 100000.
					Process process = new ProcessBuilder(
					        "cmd",
					        "package",
					        "list",
					        "packages",
					        "-U",
					        "--user",
					        String.valueOf( job.index / 100000 ),
					        packageName )
					        .redirectErrorStream( true )
					        .start();
					// The output is read to the end before waiting, so the child cannot stall on a
					// full pipe; stderr is merged into the same stream.
					StringBuilder output = new StringBuilder();
					try ( BufferedReader reader = new BufferedReader(
					        new InputStreamReader( process.getInputStream() ) ) )
					{
						String line;
						while ( ( line = reader.readLine() ) != null )
						{
							output.append( line ).append( '\n' );
						}
					}
					if ( SystemHelper.waitForProcess( process )
					    && process.exitValue() == 0 )
					{
						// Example: package x.y with index 10123 expects the line "package:x.y
						// uid:10123", compared after trimming surrounding whitespace.
						String expected = "package:" + packageName + " uid:" + job.index;
						installed = false;
						for ( String item : output.toString().split( "\n" ) )
						{
							if ( item.trim().equals( expected ) )
							{
								installed = true;
								break;
							}
						}
					}
				}
				catch ( Exception ignored )
				{
				}
				// installed stays null after an exception, a timeout or a nonzero exit, so only a
				// successful listing with no matching line ends the process.
				if ( installed != null && !installed )
				{
					Log.i( "GltShellServer",
					    (String) job.target
					        + " is no longer installed with uid "
					        + job.index
					        + ", exiting" );
					System.exit( 0 );
				}
			}
		}
	}
}
