/*
 * Error listener that passes the failed player to TrialUtils.releasePlayer and returns true, so
 * the completion listener is not also called.
 */
package app.blur;

import android.media.MediaPlayer;

import app.trial.TrialUtils;

public final class ReleasePlayerOnError implements MediaPlayer.OnErrorListener {
    @Override public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        TrialUtils.releasePlayer(mediaPlayer);
        return true;
    }
}
