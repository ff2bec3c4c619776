/*
 * Runs as a Runnable on the host's handler, in two roles chosen by kind. Kind 0 cancels the
 * pending tick and shuts down the shared voice engine under the VoiceEngine class lock. Any other
 * kind is the tick itself. While the host is active it reposts itself every three seconds and
 * reads a snapshot from the running SessionRecorder plus memory and network state. It then updates
 * the SessionState counters and builds candidate ActionPlans. The winner either goes to an
 * ActionRunner on the host's executor, or is stored as pending and spoken.
 */
package app.sensei;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import app.badge.GaugeReading;
import app.drarenor.SystemInfo;
import app.session.DropEstimate;
import app.session.SessionRecorder;
import app.session.SessionSummary;
import app.util4.AppUtils;
import app.util4.FontResultListener;


import java.util.ArrayList;

/**
 * The brain of Sensei: kind 0 stops the checks and releases the voice engine;
 * any other kind checks the running session every three seconds and decides
 * whether there is something worth saying - at most three plans per session,
 * at least 90 seconds apart, each reason only once.
 */
public final class ActionPlanner implements Runnable
{

    public final ActionHost host;
    public final int kind;

    public ActionPlanner( final ActionHost host, int i )
    {
        kind = i;
        this.host = host;
    }

    @Override
    public final void run( )
    {
        switch( kind )
        {
            case 0:
                // The tick is removed first so a queued check cannot run after the engine is gone.
                host.handler.removeCallbacks( host.tick );
                synchronized( VoiceEngine.class )
                {
                    final VoiceEngine engine = VoiceEngine.current;
                    if( engine != null )
                    {
                        try
                        {
                            ( ( TextToSpeech ) engine.tts ).stop( );
                            ( ( TextToSpeech ) VoiceEngine.current.tts ).shutdown( );
                        }
                        catch( RuntimeException e )
                        {
                            Log.w( "SenseiVoice", "Engine not released", e );
                        }

                        // Clearing current lets a new engine be created later. It is cleared even
                        // when stopping the engine threw.
                        VoiceEngine.current = null;
                    }
                    return;
                }
            default:
                final ActionKind act = ActionKind.NONE;
                // An inactive host returns before reposting, which ends the three-second loop.
                if( !host.active )
                    return;
                // The tick is reposted before the recorder checks, so the loop keeps running while
                // no recorder exists or while it records another app.
                host.handler.postDelayed( host.tick, 3000L );

                final SessionRecorder rec = SessionRecorder.instance;
                if( rec == null || !host.packageName.equals( rec.pkg ) )
                    return;

                // ── The numbers of this moment ──
                final int warmth = "observe".equals( host.prefs.getSenseiTrust( ) ) ? 1 : "autopilot".equals( host.prefs.getSenseiTrust( ) ) ? 3 : 2;
                final SessionSummary summary = rec.snapshot( );

                // The snapshot is read under the local names used below: ping comes from endFps
                // and minutes from timestampMs. minutes is compared with millisecond amounts such
                // as 60000 and 90000 and is divided by 60000 further down.
                final float fps = summary.startFps;
                final float ping = summary.endFps;
                final DropEstimate drop = summary.estimate;
                final GaugeReading window = summary.stats;
                final long minutes = summary.timestampMs;

                // Index 0 is used as the available amount and index 1 as the total.
                final long[] mem = SystemInfo.getMemoryInfo( host.context );
                final long avail = mem[ 0 ];
                final long total = mem[ 1 ];

                // ── The network: WiFi (1), mobile data (2), other (3) or none (0) ──
                final int transport;

                ConnectivityManager cm = ( ConnectivityManager ) host.context.getSystemService( "connectivity" );

                if( cm != null )
                {
                    Network net = cm.getActiveNetwork( );
                    NetworkCapabilities caps = ( net == null ) ? null : cm.getNetworkCapabilities( net );
                    if( caps != null )
                    {
                        // In NetworkCapabilities, transport 1 is WiFi and 0 is cellular, so a
                        // network that has both counts as WiFi.
                        if( !caps.hasTransport( 1 ) )
                        {
                            if( caps.hasTransport( 0 ) )
                            {
                                transport = 2;
                            }
                            else
                            {
                                transport = 3;
                            }
                        }
                        else
                        {
                            transport = 1;
                        }
                    }
                    else
                    {
                        transport = 0;
                    }
                }
                else
                {
                    transport = 0;
                }

                final boolean pinned = host.hasRefreshRate;
                final boolean canUnpin = host.privileged;
                final GameState state = host.gameState;
                final SessionState run = host.state;

                final boolean calibrated = state.isKnown( );
                final float usual = state.avgFps;

                // Count the checks in a row with frames well below the usual.
                if( calibrated && fps > 0 && fps < usual * 0.8f )
                {
                    // With usual at 60, any fps above 0 and below 48 adds one. A NaN fps leaves
                    // the streak as it is. An fps of 0 or below, or any fps while the game is not
                    // calibrated, resets it.
                    run.frameDropStreak++;
                }
                else if( !Float.isNaN( fps ) )
                {
                    run.frameDropStreak = 0;
                }

                ActionPlan best = null;
                // Plans are built only when trust is not observe (warmth 1), minutes is at least
                // 60000, fewer than three plans were given, and the last plan is 90000 or more
                // back. Example: a plan at 120000 blocks the next one until 210000.
                if( warmth != 1
                        && minutes >= 60000L
                        && run.planCount < 3
                        && ( run.lastPlanTime < 0
                        || minutes - run.lastPlanTime >= 90000L ) )
                {

                    final ArrayList candidates = new ArrayList( );

                    // ── Heat ──
                    if( drop.kind == 4
                            || ( drop.kind == 3 && drop.frames <= 5 ) )
                    {
                        final ActionKind fix;
                        // fix is NONE when the refresh rate is not pinned, so autopilot can only
                        // speak. Otherwise unpinning is chosen when the host is privileged, and a
                        // 60 cap when it is not.
                        if( !pinned )
                        {
                            fix = ActionKind.NONE;
                        }
                        else if( canUnpin )
                        {
                            fix = ActionKind.UNPIN_REFRESH;
                        }
                        else
                        {
                            fix = ActionKind.CAP_60;
                        }
                        // A negative frame count is shown as 0.
                        final int shown = Math.max( 0, drop.frames );
                        final float mins = minutes / 60000f;

                        final int limit = state.warmMinutes;
                        final boolean near = state.isKnown( ) && state.warmMinutes > 0;

                        // HEAT_EARLY needs a known warm limit that is still far off. With mins 10,
                        // shown 2 and limit 20, 12 is below 17, so it fires. A known limit that is
                        // near adds no heat plan at all; an unknown limit gives HEAT_NOW.
                        if( near && shown + mins < limit - 3 )
                        {
                            candidates.add(
                                    new ActionPlan( Reason.HEAT_EARLY, fix, 3, true,
                                            new Object[] { Math.round( mins ), limit, shown } ) );
                        }
                        else if( !state.isKnown( ) || state.warmMinutes <= 0 )
                        {
                            candidates.add(
                                    new ActionPlan( Reason.HEAT_NOW, fix, 3, true,
                                            new Object[] { shown, Math.round( drop.fps ) } ) );
                        }
                    }

                    // ── Frames below usual with little free memory, from the second check in a row ──
                    if( run.frameDropStreak >= 2
                            && avail >= 0 && total > 0
                            && avail < total * 0.15f )
                    {
                        // Needs two checks in a row below the usual and free memory under 15% of
                        // the total: with a total of 8000, avail must be under 1200. A negative
                        // avail skips this plan.
                        candidates.add(
                                new ActionPlan( Reason.FRAMES_BELOW_USUAL, ActionKind.FREE_MEMORY, 2, true,
                                        new Object[] { Math.round( fps ), Math.round( usual ) } ) );
                    }

                    // ── Battery running short ──
                    if( window != null && window.rpm >= 0
                            && window.gear == 0
                            && !window.idle )
                    {
                        // Added when the reading has rpm of 0 or more, gear 0 and is not idle. It
                        // carries no action, so it is only spoken.
                        candidates.add(
                                new ActionPlan( Reason.BATTERY_SHORT, ActionKind.NONE, 1, true,
                                        new Object[] { window.value, window.rpm } ) );
                    }

                    // ── Ping well above the usual for this kind of network ──
                    if( state.isKnown( )
                            && !Float.isNaN( transport == 2 ? state.cellPingUsual : state.wifiPingUsual )
                            && !( ping <= 0 )
                            && ping > ( transport == 2 ? state.cellPingUsual : state.wifiPingUsual ) * 2f + 25f )
                    {
                        // The usual ping is the cellular one on mobile data and the WiFi one for
                        // every other transport, including none. A spike must exceed twice the
                        // usual plus 25: with a usual of 40, ping must be above 105.
                        candidates.add(
                                new ActionPlan( Reason.PING_SPIKE, ActionKind.NONE, 1, true,
                                        new Object[] { Math.round( ping ), Math.round( transport == 2 ? state.cellPingUsual : state.wifiPingUsual ) } ) );
                    }

                    // The first candidate with the highest priority among
                    // the reasons not yet spoken.
                    for( final Object o : candidates )
                    {
                        final ActionPlan p = ( ActionPlan ) o;
                        if( run.reasonsSeen.contains( p.reason ) ) continue;
                        // The comparison is strict, so ties keep the earlier candidate. Heat (3)
                        // beats frames (2), and battery comes before ping at priority 1.
                        if( best == null || p.priority > best.priority ) best = p;
                    }

                    if( best != null )
                    {
                        // The chosen reason is marked seen and counted even if the autopilot
                        // action later fails.
                        run.reasonsSeen.add( best.reason );
                        run.planCount++;
                        run.lastPlanTime = minutes;
                    }
                }

                // ── Deliver: act right away when allowed, else speak the plan.
                if( best != null )
                {
                    // Acts directly only on autopilot (warmth 3), only for plans with a real
                    // action, and only when FontResultListener.canRun allows it. The work runs on
                    // the executor, and the runner reports the result afterwards.
                    if( warmth == 3
                            && best.kind != act
                            && FontResultListener.canRun( host.context, host.packageName, best.kind ) )
                    {
                        host.executor.execute( new ActionRunner( host, best, 1 ) );
                    }
                    else
                    {
                        // Otherwise the plan is kept as pending and spoken at once.
                        host.pending = best;
                        AppUtils.speakNotification( host.context, best, host.speakMode, host.speakQuiet );
                    }
                }
                return;
        }
    }
}
