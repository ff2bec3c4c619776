package app.drarenor;

public final class Histogram {
        /** Bands of (upper edge in ms, bucket width in ms): 0.25 up to 50, 1 up to 250,
         * 25 up to 1000. */
        public static final float[][] BUCKET_SPEC =
            {{50, 0.25f}, {250, 1}, {1000, 25}};

        public static int bucketCount(float[][] spec) {
            int n = 0;
            float lo = 0;
            for (float[] band : spec) {
                // Rounding absorbs float error in the division.
                n += Math.round((band[0] - lo) / band[1]);
                lo = band[0];
            }
            return n;
        }

        public final float[][] bounds;
        public final int[] counts;
        /** Sum of all bucket counts. */
        public final int total;

        /**
         * Both arrays are kept as given. total is summed once and does not follow later changes to
         * counts.
         */
        public Histogram(float[][] bounds, int[] counts) {
            this.bounds = bounds;
            this.counts = counts;
            int t = 0;
            for (int c : counts) {
                t += c;
            }
            this.total = t;
        }

        /** Places frame times in their buckets; samples outside (0, 1000] ms are dropped. */
        public static Histogram fromSamples(float[] frameTimes, int n) {
            float[][] spec = BUCKET_SPEC;
            int[] counts = new int[bucketCount(spec)];
            for (int i = 0; i < n; i++) {
                float ms = frameTimes[i];
                // The negated test also drops NaN.
                if (!(ms > 0 && ms <= 1000)) {
                    continue;
                }
                int base = 0;
                float lo = 0;
                int index = -1;
                for (float[] band : spec) {
                    int in = Math.round((band[0] - lo) / band[1]);
                    if (ms < band[0]) {
                        // Example: 12.3 ms goes to bucket 0 + 49, and 60 ms to 200 + 10. The min
                        // keeps float error at a band's top inside that band.
                        index = base + Math.min(in - 1, (int) ((ms - lo) / band[1]));
                        break;
                    }
                    base += in;
                    lo = band[0];
                }
                // A value on the top edge goes into the last bucket.
                counts[index >= 0 ? index : base - 1]++;
            }
            return new Histogram(spec, counts);
        }

        /** Frames whose bucket midpoint lies beyond {@code beyondMs}. */
        public int countAbove(float beyondMs) {
            int above = 0;
            for (int i = 0; i < counts.length; i++) {
                // A bucket that straddles beyondMs counts entirely or not at all, by its midpoint.
                float mid = (bucketStart(i) + bucketEnd(i)) / 2;
                if (mid > beyondMs) {
                    above += counts[i];
                }
            }
            return above;
        }

        /** Left edge of bucket {@code i} in ms. */
        public float bucketStart(int i) {
            float lo = 0;
            int base = 0;
            for (float[] band : bounds) {
                int in = Math.round((band[0] - lo) / band[1]);
                if (i < base + in) {
                    return lo + (i - base) * band[1];
                }
                base += in;
                lo = band[0];
            }
            // An index past the last bucket returns the top edge, 1000.
            return lo;
        }

        /** Right edge of bucket {@code i} in ms. */
        public float bucketEnd(int i) {
            float lo = 0;
            int base = 0;
            for (float[] band : bounds) {
                int in = Math.round((band[0] - lo) / band[1]);
                if (i < base + in) {
                    return lo + (i - base + 1) * band[1];
                }
                base += in;
                lo = band[0];
            }
            // An index past the last bucket returns the same top edge, 1000.
            return lo;
        }
    }
