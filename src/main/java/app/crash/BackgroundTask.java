package app.crash;

import app.callback.ActionCallback;

import app.badge.ActivityHolder;
import app.badge.ActivityHolder2;
import app.badge.EventStateListener;
import app.tweak.TweakEngine;
import app.tweak.TweakRecord;
import app.support2.ProfileLink;

import adb.core.PrivilegeManager;

import android.content.Context;
import android.content.ServiceConnection;
import android.view.animation.OvershootInterpolator;
import android.widget.RatingBar;

import app.cards.CardClickListener2;

import inc.trilokia.cyvolio.gamemode.GameSessionService;
import inc.trilokia.gfxtool.utils.MyApplication;

import io.github.beltetia.adb.AdbConnection;

import java.util.ArrayList;
import java.util.Iterator;

import org.conscrypt.metrics.StatsLogImpl;

import app.queue.SerialExecutor;

import app.binding.ServiceBinding;
import app.binding.ServiceBindings;
import app.binding.ServiceListenerWrapper;

/**
 * A single Runnable that branches on kind. The target must be the type that each case casts it to,
 * or the cast throws ClassCastException.
 */
public final class BackgroundTask implements Runnable
{
    public final int kind;
    public final Object target;

    public BackgroundTask( int kind , Object target ){

        this.kind = kind;
        this.target = target;

    }

    @Override
    public void run()
    {

        switch( kind )
        {
            case 0:{

                MyApplication appContextCopy = (MyApplication)target;
                Context appContext = MyApplication.appContext;

                try {

                    TweakEngine tweakEngine = TweakEngine.getInstance(appContextCopy);
                    // Reverts only when no game session is running. The first record with status 1
                    // triggers one revert and closes adb, and then the scan stops.
                    if( !GameSessionService.running )
                    {

                        ArrayList<TweakRecord> tweakRecord = ( ( ProfileLink )tweakEngine.profileLink ).getRecords();
                        for(TweakRecord	TweakRecord	:	tweakRecord)
                        {
                            if(TweakRecord.status	==	1)
                            {
                                tweakEngine.revertAllStale();

                                PrivilegeManager pm = PrivilegeManager.getInstance(appContextCopy);
                                pm.closeAdb();
                                break;
                            }
                        }

                    }

                }
                catch (Exception e) {

                    e.printStackTrace();

                }

                break;
            }
            case 1:{

                AdbConnection adbConnection = ( AdbConnection )target;

                AdbConnection.a(adbConnection);
                break;

            }
            case 2:{

                RatingBar rb = (RatingBar) target;
                // Scales the rating bar back to full size over 200 ms, overshooting slightly
                // before it settles.
                rb.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(200)
                        .setInterpolator(new OvershootInterpolator())
                        .start();
                break;

            }
            case 3:{

                org.conscrypt.metrics.StatsLogImpl statsLog = (org.conscrypt.metrics.StatsLogImpl)target;

                StatsLogImpl.b(statsLog);

                break;

            }
            case 4:{

                CardClickListener2 lis = (CardClickListener2)target;
                SerialExecutor le = (SerialExecutor) lis.executor;

                // Queues ActionCallback kind 27 on the listener's executor instead of running it
                // on this thread.
                le.enqueue(
                        new ActionCallback( 27 , lis )
                );

                break;
            }
            case 5:{

                ActivityHolder2 m = (ActivityHolder2)target;
                m.dispatch();
                break;
            }
            case 6:{

                EventStateListener c = (EventStateListener)target;
                c.activity.refresh();
                break;
            }
            case 7:{

                ServiceListenerWrapper c = (ServiceListenerWrapper)target;
                ActivityHolder a = (ActivityHolder) c.listener;
                a.activity.refresh();
                break;
            }

            // Every kind outside 0 to 7 is treated as a ServiceBinding teardown.
            default:{

                ServiceBinding c = (ServiceBinding) target;
                Iterator it = c.connections.iterator();
                while(it.hasNext()){

                    // Each connection is told of the disconnect with the binding's component name.
                    // The list is cleared afterwards, so a repeated run notifies no one.
                    ServiceConnection connection = ( ServiceConnection ) it.next();
                    connection.onServiceDisconnected(c.componentName);

                }

                c.connections.clear();
                ServiceBindings.release(c);

                break;

            }

        }

    }

    /**
     * Both int arguments are ignored. This constructor always produces kind 7.
     */
    public BackgroundTask( ServiceListenerWrapper target , int ignoredFirst , int ignoredSecond ){

        this.kind = 7;
        this.target = target;

    }

}
