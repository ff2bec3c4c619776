/*
 * Describes one field as an immutable value. The factories fix kind to 1 (createBasic), 2
 * (createWithAction, createWarning), 3 (createWithLabel, createSized) or 4 (createPrimary), and
 * toString turns those into INFO, WARN, TIP or DONE. Every factory leaves hint and tag null and
 * enabled false. The two copy methods build a new instance with one or two values changed.
 */
package advisor;


/**
 * One declared field: its name, kind, index and arguments plus offset, span and step.
 * Instances are immutable; the copy methods return changed copies.
 */
public final class FieldDescriptor {
    public final String name;
    public final int kind, index;
    /**
     * The array is stored as passed, with no copy, so a caller that keeps the varargs array can
     * still change its contents.
     */
    public final Object[] args;
    public final int offset, span, step;
    /** Set only by {@link #createWithLabel}; null otherwise. */
    public final String label;
    public final String hint;
    /** False from every factory; {@link #copyEnabled()} sets it. */
    public final boolean enabled;
    public final String tag;

    public FieldDescriptor(String name, int kind, int index, Object[] args, int offset, int span, int step, String label, String hint, boolean enabled, String tag) {
        this.name = name;
        this.kind = kind;
        this.index = index;
        this.args = args;
        this.offset = offset;
        this.span = span;
        this.step = step;
        this.label = label;
        this.hint = hint;
        this.enabled = enabled;
        this.tag = tag;
    }

    public static FieldDescriptor createPrimary(String name, int index, Object... args) {
        // Kind 4 prints as DONE. Offset 0, span 1 and step 1 are the defaults every factory uses
        // when it takes no such parameter.
        return new FieldDescriptor(name, 4, index, args, 0, 1, 1, null, null, false, null);
    }

    public static FieldDescriptor createWithAction(String name, int index, int offset, int span, Object... args) {
        return new FieldDescriptor(name, 2, index, args, offset, span, 1, null, null, false, null);
    }

    public static FieldDescriptor createWarning(String name, int index, Object... args) {
        return new FieldDescriptor(name, 2, index, args, 0, 1, 1, null, null, false, null);
    }

    public static FieldDescriptor createBasic(String name, int index, Object... args) {
        return new FieldDescriptor(name, 1, index, args, 0, 1, 1, null, null, false, null);
    }

    public static FieldDescriptor createWithLabel(String name, int index, int offset, int step, String label, Object... args) {
        // Span is fixed at 1 here while step and label come from the caller; createSized is the
        // kind-3 variant that sets span instead.
        return new FieldDescriptor(name, 3, index, args, offset, 1, step, label, null, false, null);
    }

    public static FieldDescriptor createSized(String name, int index, int offset, int span, Object... args) {
        return new FieldDescriptor(name, 3, index, args, offset, span, 1, null, null, false, null);
    }

    public final FieldDescriptor copyEnabled() {
        return new FieldDescriptor(name, kind, index, args, offset, span, step, label, hint, true, tag);
    }

    // Replaces offset and step; span is kept.
    public final FieldDescriptor copyWithSizes(int offset, int step) {
        return new FieldDescriptor(name, kind, index, args, offset, span, step, label, hint, enabled, tag);
    }

    @Override
    public final String toString() {
        // Any kind outside 1 to 3 prints as DONE, not just 4; for example createBasic("x", 0)
        // prints "INFO x".
        return (kind == 1 ? "INFO" : kind == 2 ? "WARN" : kind == 3 ? "TIP" : "DONE") + " " + name;
    }
}
