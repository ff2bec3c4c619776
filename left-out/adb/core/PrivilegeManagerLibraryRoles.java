// Library internals that were merged into PrivilegeManager.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import emoji.EmojiInit;

import app.util2.PlayListenerRegistry;
import app.util2.PlayUpdateManager;
import app.util2.PlayUpdateSource;

import provider.DelayedTask;
import provider.LatencyParser;

import source.InstanceSource;

import encoding.EncoderException;
import encoding.TypedValueEncoder;
import encoding.ValueEncoder;

import streamencoding.StreamEncoderContext;

import payload.Payload;

import host.Host;

import frame.FrameTicker;

import wiring.ComponentBinding;

    /**
     * Tag 5. Choreographer.getInstance() is per thread and throws unless the calling thread has a
     * Looper.
     */
    public PrivilegeManager(Host host) {
        this.tag = 5;
        this.primary = host;
        this.secondary = Choreographer.getInstance();
        this.tertiary = new FrameTicker(this);
    }

     * Needs primary as a class-to-encoder map, secondary as a second map and tertiary as a
     * TypedValueEncoder, all handed to the StreamEncoderContext. Throws EncoderException when no
     * Payload encoder is registered.
     */
    public void encode(Payload payload, ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        HashMap encoders = (HashMap) this.primary;
        StreamEncoderContext context = new StreamEncoderContext(byteArrayOutputStream, encoders, (HashMap) this.secondary, (TypedValueEncoder) this.tertiary);
        ValueEncoder encoder = (TypedValueEncoder) encoders.get(Payload.class);
        if (encoder == null) {
            throw new EncoderException("No encoder for " + String.valueOf(Payload.class));
        }
        encoder.encode(payload, context);
    }
    /**

    @Override
    public Object get() {
        // Tag 9 builds a PlayUpdateManager from two InstanceSources and the host owner's context.
        // Every other tag falls to default, which needs all three fields to be LatencyParsers.
        int i1 = this.tag;
        switch (i1) {
            case 9:
                InstanceSource updateSource = (InstanceSource) this.primary;
                Object source = updateSource.get();
                InstanceSource registrySource = (InstanceSource) this.secondary;
                PlayListenerRegistry playListenerRegistry = (PlayListenerRegistry) registrySource.get();
                Context context = ((EmojiInit) ((Host) this.tertiary).owner).context;
                PlayUpdateManager playUpdateManager = new PlayUpdateManager((PlayUpdateSource) source, playListenerRegistry, context);
                return playUpdateManager;
            default:
                LatencyParser latencyParser = (LatencyParser) this.primary;
                DelayedTask task = DelayedTask.wrap(latencyParser);
                latencyParser = (LatencyParser) this.secondary;
                DelayedTask object = DelayedTask.wrap(latencyParser);
                latencyParser = (LatencyParser) this.tertiary;
                DelayedTask object2 = DelayedTask.wrap(latencyParser);
                return new ComponentBinding(task, object, object2);
        }
    }

