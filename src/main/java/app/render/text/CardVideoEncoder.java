/*
 * Frames go in through repeated writeFrame calls, then one finish, then close; finish must come
 * before close so the end-of-stream buffer is drained and the muxer can be stopped. writeFrame and
 * finish share drain, which moves encoded output into the muxer and starts the muxer when the
 * encoder first reports its output format. Both tracks must be added before the muxer starts, so
 * the audio track is added there too. The audio samples are written only after the whole video
 * stream has been drained.
 */
package app.render.text;

import android.graphics.Bitmap;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes the rig card clip: frames written as bitmaps at 30 a second into H.264 (YUV 4:2:0 input),
 * muxed into an MP4 file with the optional soundtrack. finish ends the stream; close frees the
 * codec and muxer.
 */
public final class CardVideoEncoder implements AutoCloseable {
    /**
     * Sets both the encoder's frame-rate hint and the timestamp step: frame 45 is stamped 45 *
     * 1_000_000 / 30 = 1_500_000 microseconds.
     */
    public static final int FPS = 30;

    public final MediaCodec codec;
    public final MediaMuxer muxer;
    public final ClipAudio audio;
    public final int width;
    public final int height;
    public final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * Both stay -1 until drain sees the output format change; audioTrack stays -1 when there is no
     * soundtrack.
     */
    public int videoTrack = -1;
    public int audioTrack = -1;
    public boolean started;
    public long frameIndex;
    /**
     * Scratch ARGB buffer of width * height, allocated on the first fill and reused for every
     * later frame.
     */
    public int[] pixels;

    public CardVideoEncoder(File out, int width, int height, int bitRate, ClipAudio audio) throws IOException {
        this.width = width;
        this.height = height;
        this.audio = audio;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FPS);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | RuntimeException e) {
            // Releases the codec when configure, start or the muxer creation fails, so a failed
            // constructor holds no encoder.
            codec.release();
            throw e;
        }
    }

    /** Queues one frame; its time is its index over 30. */
    public final void writeFrame(Bitmap frame) {
        int index = codec.dequeueInputBuffer(10_000L);
        // With every input buffer taken, output is drained so the codec can free one; this loop
        // does not give up.
        while (index < 0) {
            drain(false);
            index = codec.dequeueInputBuffer(10_000L);
        }
        Image image = codec.getInputImage(index);
        fill(image, frame);
        // The declared size is the full 4:2:0 frame, e.g. 1080 * 1920 * 3 / 2 = 3,110,400 bytes.
        codec.queueInputBuffer(index, 0, width * height * 3 / 2, frameIndex * 1_000_000L / FPS, 0);
        frameIndex++;
        drain(false);
    }

    /** Ends the stream and writes what is left, then the soundtrack. */
    public final void finish() {
        int index = codec.dequeueInputBuffer(10_000L);
        while (index < 0) {
            drain(false);
            index = codec.dequeueInputBuffer(10_000L);
        }
        // The empty end-of-stream buffer is stamped one frame past the last frame.
        codec.queueInputBuffer(index, 0, 0, frameIndex * 1_000_000L / FPS, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        drain(true);
        // With no format change seen, the muxer never started and the audio is skipped.
        if (audio != null && started) {
            audio.writeTo(muxer, audioTrack);
        }
    }

    public final void drain(boolean untilEnd) {
        while (true) {
            int index = codec.dequeueOutputBuffer(info, 10_000L);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // A timeout only ends the loop for a partial drain; when draining to the end it
                // keeps polling until the end-of-stream buffer.
                if (!untilEnd) return;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                videoTrack = muxer.addTrack(codec.getOutputFormat());
                if (audio != null) {
                    audioTrack = muxer.addTrack(audio.format);
                }
                muxer.start();
                started = true;
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec-config buffers are not written as samples, because the muxer takes
                    // that data from the output format added as the track.
                    info.size = 0;
                }
                // Output that arrives before the muxer has started is released without being
                // written.
                if (info.size > 0 && started) {
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(videoTrack, data, info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            }
        }
    }

    /** Converts the ARGB frame to the codec's YUV 4:2:0 planes (BT.601, limited range). */
    public final void fill(Image image, Bitmap frame) {
        if (pixels == null) pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yPlane = planes[0].getBuffer();
        int yRow = planes[0].getRowStride();
        int yPixel = planes[0].getPixelStride();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
                // Limited-range luma: white (255, 255, 255) gives (56,100 + 128) >> 8 = 219, plus
                // 16 = 235; black gives 16.
                yPlane.put(y * yRow + x * yPixel, (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
            }
        }
        ByteBuffer uPlane = planes[1].getBuffer();
        ByteBuffer vPlane = planes[2].getBuffer();
        int uvRow = planes[1].getRowStride();
        int uvPixel = planes[1].getPixelStride();
        for (int y = 0; y < height / 2; y++) {
            for (int x = 0; x < width / 2; x++) {
                // Each chroma sample takes the top-left pixel of its 2x2 block without averaging;
                // with an odd size the last column or row gets no chroma.
                int c = pixels[(y * 2) * width + x * 2];
                int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
                int at = y * uvRow + x * uvPixel;
                uPlane.put(at, (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                // For any grey, where r, g and b are equal, both sums come to 128 >> 8 = 0, so U
                // and V are 128.
                vPlane.put(at, (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
            }
        }
    }

    @Override
    public final void close() {
        try {
            // stop can throw, for example on a codec that failed; the error is ignored so release
            // still runs.
            codec.stop();
        } catch (RuntimeException ignored) {
        }
        codec.release();
        try {
            // The muxer is stopped only when it was started, since stopping a muxer that never
            // started throws.
            if (started) muxer.stop();
        } catch (RuntimeException ignored) {
        }
        muxer.release();
        if (audio != null) audio.release();
    }
}
