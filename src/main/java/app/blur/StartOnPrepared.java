/*
 * Prepared listener that starts playback as soon as the player is ready.
 */
package app.blur;

import android.media.MediaPlayer;

public final class StartOnPrepared implements MediaPlayer.OnPreparedListener {
    @Override public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }
}
