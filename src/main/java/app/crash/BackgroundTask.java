/*
 * Runs one of two deferred jobs chosen by kind, with the target cast to a different type in each
 * case. Kind 0 takes the application object: if no game session is running and any stored tweak
 * record is APPLIED, it calls revertAllStale on the TweakEngine and then closeAdb on the
 * PrivilegeManager. Kind 2 animates a RatingBar back to full scale. Any other kind value does
 * nothing.
 */
package app.crash;

import app.tweak.TweakEngine;
import app.tweak.TweakRecord;
import app.support2.ProfileLink;

import adb.core.PrivilegeManager;

import android.content.Context;
import android.view.animation.OvershootInterpolator;
import android.widget.RatingBar;

import inc.trilokia.cyvolio.gamemode.GameSessionService;
import inc.trilokia.gfxtool.utils.MyApplication;

import java.util.ArrayList;


/**
 * A single Runnable that branches on kind (0: stale-tweak revert at start, 2: rating bar pop-back). The target must be the type that each case casts it to,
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
                    // The whole revert step is skipped while GameSessionService.running is true,
                    // so the records are not read at all in that case.
                    if( !GameSessionService.running )
                    {

                        // If secondary holds a type other than ProfileLink, this cast throws. That
                        // exception, like any other thrown in this block, is caught below and only
                        // printed.
                        ArrayList<TweakRecord> tweakRecord = ( ( ProfileLink )tweakEngine.secondary ).getRecords();
                        for(TweakRecord	TweakRecord	:	tweakRecord)
                        {
                            // One APPLIED record is enough to trigger the revert. revertAllStale
                            // takes no record argument, and the break means it and closeAdb run
                            // once, even when several records are APPLIED.
                            if("APPLIED".equals(TweakRecord.state))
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
            case 2:{

                RatingBar rb = (RatingBar) target;
                // Scales from the current scale back to 1 over 200 ms. The OvershootInterpolator
                // makes the bar pass slightly beyond 1 before it settles.
                rb.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(200)
                        .setInterpolator(new OvershootInterpolator())
                        .start();
                break;

            }
        }

    }

}
