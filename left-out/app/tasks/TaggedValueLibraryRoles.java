// Library internals that were merged into TaggedValue.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import app.attr.ViewAttrs;
import app.drawable.LatencyParser;
import app.drawable.TintCompat;

import app.gradient.GradientStops;

                GradientStops stops = null;

                colors = (int[]) stops.colors;
                offsets = (float[]) stops.offsets;

    /**
     * For kind 7. If y is null or the view has no drawable, no tint is applied.
     */
    public void applyImageTint() {
        ImageView imageView = (ImageView) this.x;
        Drawable drawable = imageView.getDrawable(); 
        if (drawable != null) {
            TintCompat.wrap(drawable);
        }
        if (drawable != null) {
            TintSpec spec = (TintSpec) this.y;
            if (spec != null) {
                LatencyParser.applyTint(drawable, spec, imageView.getDrawableState());
            }
        }
    }

    /**
     * Initializes this object's imageDrawable from an attribute set.
     */
    public void applyImageAttributes(AttributeSet attrs, int defStyleAttr) {
        ImageView view = (ImageView) this.x;
        Context context = view.getContext();
        int[] attrIds = ViewAttrs.attrs;
        ProfileLink link = ProfileLink.obtain(context, attrs, attrIds, defStyleAttr);
        TypedArray a = (TypedArray) link.typed;
        ViewUtils.applyStyle(view, view.getContext(), attrIds, attrs, a, defStyleAttr);
        try {
            Drawable d = view.getDrawable();
            if (d == null) {
                int id = a.getResourceId(1, -1);
                if (id != -1) {
                    d = FontResultListener.loadDrawable(view.getContext(), id);
                    if (d != null) {
                        view.setImageDrawable(d);
                    }
                }
            }
            if (d != null) {
                TintCompat.wrap(d);
            }
            if (a.hasValue(2)) {
                view.setImageTintList(link.getColorStateList(2));
            }
            if (a.hasValue(3)) {
                view.setImageTintMode(TintCompat.parseTintMode(a.getInt(3, -1), null));
            }
        } finally {
            // Recycles the attribute holder even if loading or tinting throws.
            link.recycle();
        }
    }
    /**
     * A resId of 0 clears the image. Tint is reapplied after each change because it belongs to the
     * drawable, not to the view.
     */
    public void setImageResourceTinted(int resId) {
        ImageView iv = (ImageView) this.x;
        if (resId != 0) {
            Drawable d = FontResultListener.loadDrawable(iv.getContext(), resId);
            if (d != null) {
                TintCompat.wrap(d);
            }
            iv.setImageDrawable(d);
        } else {
            iv.setImageDrawable(null);
        }
        applyImageTint();
    }

