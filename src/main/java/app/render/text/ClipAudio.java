/*
 * Opens a soundtrack with an extractor and selects its first AAC track, keeping that track's
 * format for the muxer and a time limit in microseconds. The encoder adds the format as a track
 * and later calls writeTo, which copies compressed samples without decoding them. The extractor is
 * owned here and must be freed by release.
 */
package app.render.text;

import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An edition's soundtrack (an asset descriptor or a file) opened for the rig card clip: its AAC
 * track, copied into the clip for at most the clip's length. Other formats are refused.
 */
public final class ClipAudio {
    public final MediaExtractor extractor;
    public final MediaFormat format;
    /**
     * Samples stamped after this time are not copied; a sample stamped exactly at it is copied.
     */
    public final long limitUs;

    public ClipAudio(MediaExtractor extractor, MediaFormat format, long limitUs) {
        this.extractor = extractor;
        this.format = format;
        this.limitUs = limitUs;
    }

    public static ClipAudio load(Object soundtrack, float seconds) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            if (soundtrack instanceof AssetFileDescriptor) {
                AssetFileDescriptor fd = (AssetFileDescriptor) soundtrack;
                extractor.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } else {
                // Anything other than an asset descriptor is cast to File; a different type
                // throws, and the catch below still releases the extractor.
                extractor.setDataSource(((File) soundtrack).getAbsolutePath());
            }
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(format.getString(MediaFormat.KEY_MIME))) {
                    extractor.selectTrack(i);
                    // 4.5 seconds gives a limit of 4,500,000 microseconds.
                    return new ClipAudio(extractor, format, (long) (seconds * 1_000_000L));
                }
            }
            throw new IOException("the soundtrack has no AAC track");
        } catch (IOException | RuntimeException e) {
            extractor.release();
            throw e;
        }
    }

    /** Copies the samples up to the clip's length into the muxer track. */
    public final void writeTo(android.media.MediaMuxer muxer, int track) {
        ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int size = extractor.readSampleData(buffer, 0);
            long time = extractor.getSampleTime();
            // readSampleData returns a negative size once the track runs out, which ends the copy
            // even before the limit.
            if (size < 0 || time > limitUs) {
                break;
            }
            // The extractor's sync flag maps to the muxer's key-frame flag; all other flags are
            // dropped.
            info.set(0, size, time, (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
    }

    public final void release() {
        extractor.release();
    }
}
