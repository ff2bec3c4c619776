// Library internals that were merged into BackgroundTask.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import app.callback.ActionCallback;
import app.badge.ActivityHolder;
import app.badge.ShizukuBinderListener;
import app.badge.EventStateListener;

import android.content.ServiceConnection;

import app.cards.CardClickListener2;

import java.util.Iterator;

import org.conscrypt.metrics.StatsLogImpl;
import app.queue.SerialExecutor;
import app.binding.ServiceBinding;
import app.binding.ServiceBindings;
import app.binding.ServiceListenerWrapper;

            case 1:{
                AdbConnection adbConnection = ( AdbConnection )target;
                AdbConnection.a(adbConnection);
                break;
            }

            case 3:{
                org.conscrypt.metrics.StatsLogImpl statsLog = (org.conscrypt.metrics.StatsLogImpl)target;
                StatsLogImpl.b(statsLog);
                break;
            }
            /**
             * The listener's executor is cast to SerialExecutor, and an ActionCallback wrapping
             * the listener is queued on it instead of being run inline here.
             */
            case 4:{
                CardClickListener2 lis = (CardClickListener2)target;
                SerialExecutor le = (SerialExecutor) lis.executor;
                le.enqueue(
                        new ActionCallback( 27 , lis )
                );
                break;
            }
            case 5:{
                ShizukuBinderListener m = (ShizukuBinderListener)target;
                m.dispatch();
                break;
            }
            case 6:{
                EventStateListener c = (EventStateListener)target;
                c.activity.refresh();
                break;
            }
            /**
             * Kinds 6 and 7 both end in activity.refresh(); kind 7 reaches the activity through
             * the wrapper's listener, which must be an ActivityHolder or the cast throws
             * ClassCastException.
             */
            case 7:{
                ServiceListenerWrapper c = (ServiceListenerWrapper)target;
                ActivityHolder a = (ActivityHolder) c.listener;
                a.activity.refresh();
                break;
            }
            /**
             * Every kind without its own case lands here, so the target must then be a
             * ServiceBinding.
             */
            default:{
                ServiceBinding c = (ServiceBinding) target;
                Iterator it = c.connections.iterator();
                // Each connection is told it was disconnected, with the binding's componentName,
                // before the list is emptied.
                while(it.hasNext()){
                    ServiceConnection connection = ( ServiceConnection ) it.next();
                    connection.onServiceDisconnected(c.componentName);
                }
                // Clearing only after the loop lets every connection get its callback.
                c.connections.clear();
                ServiceBindings.release(c);
                break;

    // Both int arguments are discarded; the constructor only fixes kind 7, which routes this
    // target to the ServiceListenerWrapper case.
    public BackgroundTask( ServiceListenerWrapper target , int ignoredFirst , int ignoredSecond ){
        this.kind = 7;
        this.target = target;
    }
}

