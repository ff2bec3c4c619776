package app.drarenor;

/**
 * Receives frame batches.
 */
public interface FrameBatchListener {
        /**
         * A batch may carry only a status, with empty arrays and zero fps.
         */
        void onBatch(FrameBatch batch);
    }
