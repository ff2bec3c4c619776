/*
 * Turns item counts and two flags into a timeline of start offsets for the card's animated
 * segments, each placed after the previous one with fixed gaps. A segment that is absent gets -1
 * as its offset. The static helpers map an elapsed time onto a 0..1 progress value and ease it.
 */
package app.render.text;

public final class RigCardLayout {
    public final int rows;
    public final float endOffset;
    public final float firstOffset;
    public final float secondOffset;
    public final float thirdOffset;
    public final float fourthOffset;
    public final float releaseOffset;

    /**
     * Linear progress from start f2 over duration f3, clamped to 0..1; for example ramp(2.5, 2, 1)
     * is 0.5. A zero or negative duration becomes a step that jumps to 1 once f reaches f2.
     */
    public static float ramp(float f, float f2, float f3) {
        if (f3 <= 0.0f) {
            return f >= f2 ? 1.0f : 0.0f;
        }
        return Math.max(0.0f, Math.min(1.0f, (f - f2) / f3));
    }

    public static float easeOutCubic(float f) {
        float f2 = 1.0f - f;
        return 1.0f - (f2 * f2 * f2);
    }

    /**
     * Maps 0 to 0 and 1 to 1 but rises above 1 in between, for example about 1.047 at 0.8, giving
     * an overshoot before settling.
     */
    public static float easeOutBack(float f) {
        float f2 = f - 1.0f;
        return (1.70158f * f2 * f2) + ((f2 * f2 * f2 * 2.70158f) + 1.0f);
    }

    /**
     * Trace for lead 2, rows 3, steps 2, second true, fourth false: first 3.1, last row 3.34,
     * second 5.19, third 7.59, release 10.49, end 11.89.
     */
    public RigCardLayout(int leadCount, int rowCount, int stepCount, boolean hasSecond, boolean hasFourth) {
        float f;
        float f2;
        float f3;
        float f4;
        int max = Math.max(0, leadCount);
        this.rows = Math.max(0, rowCount);
        // Step count is clamped to 0..3, so at most three steps lengthen the third segment.
        int min = Math.max(0, Math.min(3, stepCount));
        if (max > 0) {
            f = (max - 1) * 0.5f + 1.7f + 0.6f;
        } else {
            f = 1.8f;
        }
        if (this.rows > 0) {
            f4 = f + 0.3f;
        } else {
            f4 = -1.0f;
        }
        this.firstOffset = f4;
        if (this.rows > 0) {
            // rowOffset reads firstOffset, which must already be assigned above; this moves the
            // cursor to 1.4 after the last row starts.
            f = rowOffset(this.rows - 1) + 1.4f;
        }
        float f5 = f;
        if (hasSecond) {
            f2 = Math.max(3.0f, f5 + 0.2f);
        } else {
            f2 = -1.0f;
        }
        this.secondOffset = f2;
        if (hasSecond) {
            f5 = f2 + 2.4f;
        }
        if (min > 0) {
            this.thirdOffset = hasSecond ? f5 : Math.max(3.0f, f5 + 0.2f);
            f5 = min * 0.35f + (this.thirdOffset + 0.6f) + 1.2f;
        } else {
            this.thirdOffset = -1.0f;
            if (hasSecond) {
                f5 = f2 + 3.0f;
            } else {
                f5 += 0.3f;
            }
        }
        if (hasFourth) {
            f3 = f5;
        } else {
            f3 = -1.0f;
        }
        this.fourthOffset = f3;
        if (hasFourth) {
            f = f3 + 2.6f;
        } else {
            f = f5 + 0.4f;
        }
        this.releaseOffset = f;
        this.endOffset = this.releaseOffset + 1.4f;
    }

    /**
     * Row i starts 0.25 after firstOffset, with each later row 0.12 further on.
     */
    public final float rowOffset(int i) {
        return (i * 0.12f) + (this.firstOffset + 0.25f);
    }
}
