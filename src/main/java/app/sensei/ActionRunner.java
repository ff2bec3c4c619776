/*
 * Carries an ActionPlan from the planner to the user, in roles picked by kind. Kind 1 runs on the
 * host's executor. It applies the plan's change through the tweak engine, records a successful
 * change in SessionState and the act memory, swaps in an ACTED_ reason, and posts a kind 2 runner
 * to the host's handler. Kind 2 and any other value store the plan as pending and speak it. Kind 0
 * does the same unless trust is observe, and then posts the next tick.
 */
package app.sensei;

import android.content.Context;
import android.util.Log;

import app.emblem.support.ComponentHolder;
import app.gpu.AngleConfigurator;
import app.support2.ProfileLink;
import app.tweak.TweakEngine;
import app.tweak.TweakParams;
import app.tweak.TweakRecord;
import app.tweak.TweakRegistry;
import app.util4.AppUtils;
import app.util4.FontResultListener;


import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kind 0 delivers a plan and schedules the next check, kind 1 carries out the
 * plan's action and remembers it, any other kind delivers a plan.
 */
public final class ActionRunner implements Runnable
{

    public final ActionHost host;
    public final ActionPlan plan;
    public final int kind;

    public ActionRunner( final ActionHost host, final ActionPlan plan, int i )
    {
        kind = i;
        this.host = host;
        this.plan = plan;
    }

    @Override
    public final void run( )
    {
        switch( kind )
        {
            case 0:
            {
                final ActionHost host = this.host;
                final ActionPlan plan = this.plan;

                host.pending = plan;
                // In observe mode the plan is still stored as pending but is not spoken.
                if( !"observe".equals( host.prefs.getSenseiTrust( ) ) )
                    AppUtils.speakNotification( host.context, plan, host.speakMode, host.speakQuiet );

                // Check again in three seconds.
                host.handler.postDelayed( host.tick, 3000L );
                return;
            }
            case 1:
            {
                // ── The action ───────────────────────────────────────────
                final boolean ok = actOn( host, plan.kind );
                if( ok )
                    remember( host, plan );

                ActionPlan result = plan;
                if( ok )
                {
                    // Ordinals 1 to 3 are FREE_MEMORY, CAP_60 and UNPIN_REFRESH. NONE, or any
                    // failed action, keeps the planner's reason, so the user hears the advice
                    // instead.
                    switch( plan.kind.ordinal( ) )
                    {
                        case 1:
                            result = new ActionPlan( Reason.ACTED_FREE_MEMORY, plan.kind, plan.priority, true, plan.details );
                            break;
                        case 2:
                            result = new ActionPlan( Reason.ACTED_CAP_60, plan.kind, plan.priority, true, plan.details );
                            break;
                        case 3:
                            result = new ActionPlan( Reason.ACTED_UNPIN_REFRESH, plan.kind, plan.priority, true, plan.details );
                            break;
                    }
                }

                // The result is spoken on the handler's thread.
                host.handler.post( new ActionRunner( host, result, 2 ) );
                return;
            }
            default:
            {
                host.pending = plan;
                AppUtils.speakNotification( host.context, plan, host.speakMode, host.speakQuiet );
            }
        }

    }

    /**
     * Returns true only when the change was applied. NONE and any runtime failure give false.
     */
    private static boolean actOn( final ActionHost host, final ActionKind kind )
    {
        final TweakEngine engine = TweakEngine.getInstance( host.context );
        try
        {
            switch( kind.ordinal( ) )
            {
                case 1:
                    return FontResultListener.applyTweakByKey( engine, host.packageName,
                            "kill_bg", null );
                case 2:
                    // CAP_60 is tried only when isAndroid13OrNewer is true and a game_tuner tweak
                    // is registered. It starts from the game's saved parameters, or the tweak's
                    // defaults, and sets fps to 60 before applying.
                    if( !AngleConfigurator.isAndroid13OrNewer( ) ) return false;
                    final TweakParams params = engine.findState( host.packageName, "game_tuner" );
                    final BaseTweak tweak = TweakRegistry.findTweak( "game_tuner" );
                    if( tweak == null ) return false;
                    final TweakParams drafted = params != null ? params : tweak.getDefaultParams( );
                    drafted.putInt( 60, "fps" );
                    return FontResultListener.applyTweakByKey( engine, host.packageName, "game_tuner", drafted );
                case 3:
                    // UNPIN_REFRESH looks up this game's refresh_rate record and reverts it under
                    // the engine's lock. With no record there is nothing to undo, and false is
                    // returned. Success is the enabled flag of the revert result.
                    synchronized( engine )
                    {
                        final TweakRecord row = ( ( ProfileLink ) engine.secondary ).find( "refresh_rate",
                                host.packageName );
                        if( row != null )
                            return engine.revertTweak( row,
                                    new ComponentHolder( ( Context ) engine.primary, row.packageName ) ).enabled;
                    }
                    return false;
            }
            return false;
        }
        catch( RuntimeException e )
        {
            Log.w( "SenseiActs", kind + " failed", e );
            return false;
        }
    }

    /**
     * Records the act along with the game's low1 and temp at this moment.
     */
    private static void remember( final ActionHost host, final ActionPlan plan )
    {
        host.state.actsDone.add( plan.kind );

        // Stored right away with the numbers of the moment; the outcome is
        // filled in from a later session.
        final ActMemory memory = host.memory;
        final String pkg = host.packageName;
        final ActionKind act = plan.kind;
        final long session = host.sessionId;
        final long at = System.currentTimeMillis( );
        final GameState g = host.gameState;
        final float low1 = g.low1;
        final float temp = g.temp;
        // The lock on the memory object spans the read, change and write, so two acts remembered
        // at once cannot overwrite each other. It is the same lock ActMemory's synchronized
        // readers take.
        synchronized( memory )
        {
            final JSONObject all = memory.readMemory( );
            try
            {
                JSONArray acts = all.optJSONArray( "acts" );
                if( acts == null )
                {
                    acts = new JSONArray( );
                    all.put( "acts", acts );
                }
                final JSONObject entry = new JSONObject( );
                entry.put( "pkg", pkg );
                entry.put( "act", act.name( ) );
                entry.put( "session", session );
                entry.put( "at", at );
                ActNote.putFloat( entry, "low1", low1 );
                ActNote.putFloat( entry, "temp", temp );
                // NaN values are skipped, so the new entry has no after values and reads back as
                // open until markHelped fills them in.
                ActNote.putFloat( entry, "low1_after", Float.NaN );
                ActNote.putFloat( entry, "temp_after", Float.NaN );
                entry.put( "helped", false );
                acts.put( entry );
                // Keep only the newest 24 acts.
                if( acts.length( ) > 24 )
                {
                    // Keeps the last 24 entries: with 25 entries, indices 1 to 24 are copied and
                    // the oldest is dropped.
                    final JSONArray newest = new JSONArray( );
                    for( int i = acts.length( ) - 24; i < acts.length( ); i++ )
                        newest.put( acts.opt( i ) );
                    acts = newest;
                }
                all.put( "acts", acts );
                memory.writeMemory( all );
            }
            catch( JSONException e )
            {
                Log.w( ActMemory.TAG, "Change not remembered", e );
            }
        }
    }
}
