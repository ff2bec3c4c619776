/*
 * Completion listener that hands the finished MediaPlayer to TrialUtils.releasePlayer.
 */
package app.blur;

import android.media.MediaPlayer;

import app.trial.TrialUtils;

public final class ReleasePlayerOnCompletion implements MediaPlayer.OnCompletionListener {
    @Override public void onCompletion(MediaPlayer mediaPlayer) {
        TrialUtils.releasePlayer(mediaPlayer);
    }
}
