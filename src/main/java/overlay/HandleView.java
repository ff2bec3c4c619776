/*
 * Draws a panel handle in one of two shapes and reports gestures on it to a DragCallback. In
 * MODE_FLOATER the handle is a half disc centred on the attached edge; any other mode draws a tab
 * with bevelled corners. side (1 start, 2 end, 3 top, 4 bottom) sets the size reported to
 * onMeasure, the shape geometry and the chevron direction. Floaters also show three dots. Touch
 * handling turns moves along the edge into integer deltas for onDrag once the touch passes
 * touchSlop, calls onSettle when a drag ends, and sends taps through performClick to onRelease.
 * The path and both paints are reused across draws, so the path is rewound before each shape is
 * built.
 */
package overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.color.ColorUtil;

import androidx.appcompat.view.ContextThemeWrapper;


/**
 * Panel handle: a half disc or a tab against one window edge, with a
 * chevron. Taps and drags along the edge are reported to the listener.
 */
public final class HandleView extends View {

    private static final int MODE_FLOATER = 1;

    private static final int SIDE_START = 1;
    private static final int SIDE_END = 2;
    private static final int SIDE_TOP = 3;
    private static final int SIDE_BOTTOM = 4;

    public final float density;
    public final int touchSlop;

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final RectF bounds = new RectF();

    /**
     * The handle starts on the end side in floater mode.
     */
    public int side = SIDE_END;
    public int mode = MODE_FLOATER;
    public boolean showDots = true;
    public int arrowColor = 0xFF44D62C;
    public int fillColor = 0xF2070A0A;

    // Flips the chevron; a reversed handle reports no drags.
    public boolean reversed;

    /**
     * The point of the previous move, so each onDrag reports only the step since the last event,
     * not the total since down.
     */
    public float lastX;
    public float lastY;
    /**
     * The down point, kept only for the slop test that starts a drag.
     */
    public float downX;
    public float downY;
    public boolean dragging;

    /**
     * May be null; every callback checks for null first, so the view still draws and clicks
     * without it.
     */
    public DragCallback listener;

    public HandleView(ContextThemeWrapper context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        setClickable(true);
    }

    /**
     * Vertical sides give a box taller than it is wide: a floater is 20x40 dp and a tab is 40x48
     * dp (width x height). Horizontal sides swap these. For example, a floater on END at density 2
     * measures 40x80 px.
     */
    public int heightPx() {
        if (mode == MODE_FLOATER) {
            return Math.round((isVertical() ? 40 : 20) * density);
        }
        return Math.round((isVertical() ? 48 : 40) * density);
    }

    public int widthPx() {
        if (mode == MODE_FLOATER) {
            return Math.round((isVertical() ? 20 : 40) * density);
        }
        return Math.round((isVertical() ? 40 : 48) * density);
    }

    public boolean isVertical() {
        return side == SIDE_START || side == SIDE_END;
    }

    /**
     * The dp sizes are only the desired size; resolveSize lets an exact or at-most parent spec
     * override them.
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int w = widthPx();
        int h = heightPx();
        setMeasuredDimension(
                resolveSize(w, widthSpec),
                resolveSize(h, heightSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();

        path.rewind();
        if (mode == MODE_FLOATER) {
            // The radius is 19 dp, 1 dp under the 20 dp depth of a floater, which leaves room for
            // half of the 1.5 dp border stroke inside the view.
            float r = 20 * density - density;
            // The centre sits on the attached window edge, so only half of the circle falls inside
            // the view.
            float cx = side == SIDE_START ? 0 : (side == SIDE_END ? w : w / 2f);
            float cy = side == SIDE_BOTTOM ? h : (side == SIDE_TOP ? 0 : h / 2f);
            bounds.set(cx - r, cy - r, cx + r, cy + r);
            // Each arc sweeps 180 degrees clockwise over the half that lies inside the view. END
            // starts at 90 and passes through 180 to 270, giving the left half; START runs from
            // -90 through 0 to the right half; TOP covers the bottom half; BOTTOM covers the top
            // half.
            float startDeg = side == SIDE_START ? -90
                    : (side == SIDE_END ? 90 : (side == SIDE_TOP ? 0 : 180));
            path.addArc(bounds, startDeg, 180);
            // Closing the path draws the flat diameter along the attached edge.
            path.close();
        } else {
            // Tab with bevelled corners on the side away from the edge.
            float depth = 5 * density;
            float len = 34 * density;
            float edge = 16 * density;
            float left, top, right, bottom;
            // The tab is 34 dp long along the edge and 16 dp deep. It is centred along the edge
            // and flush against it; for example, on END its left is w minus 16 dp.
            if (isVertical()) {
                top = (h - len) / 2f;
                bottom = top + len;
                left = (side == SIDE_END) ? w - edge : 0;
                right = left + edge;
            } else {
                left = (w - len) / 2f;
                right = left + len;
                top = (side == SIDE_BOTTOM) ? h - edge : 0;
                bottom = top + edge;
            }
            // side - 1 maps START, END and TOP to cases 0, 1 and 2; BOTTOM and any other value
            // fall to default. Each outline starts on the attached edge and cuts the two far
            // corners by depth.
            switch (side - 1) {
                case 0:
                    path.moveTo(left, top);
                    path.lineTo(right - depth, top);
                    path.lineTo(right, top + depth);
                    path.lineTo(right, bottom - depth);
                    path.lineTo(right - depth, bottom);
                    path.lineTo(left, bottom);
                    break;
                case 1:
                    path.moveTo(right, top);
                    path.lineTo(left + depth, top);
                    path.lineTo(left, top + depth);
                    path.lineTo(left, bottom - depth);
                    path.lineTo(left + depth, bottom);
                    path.lineTo(right, bottom);
                    break;
                case 2:
                    path.moveTo(left, top);
                    path.lineTo(right, top);
                    path.lineTo(right, bottom - depth);
                    path.lineTo(right - depth, bottom);
                    path.lineTo(left + depth, bottom);
                    path.lineTo(left, bottom - depth);
                    break;
                default:
                    path.moveTo(left, bottom);
                    path.lineTo(right, bottom);
                    path.lineTo(right, top + depth);
                    path.lineTo(right - depth, top);
                    path.lineTo(left + depth, top);
                    path.lineTo(left, top + depth);
                    break;
            }
            path.close();
        }
        fillPaint.setColor(fillColor);
        canvas.drawPath(path, fillPaint);

        // Thin border in the arrow colour.
        strokePaint.setStrokeWidth(1.5f * density);
        // The border uses the arrow colour with its alpha replaced by 0x99.
        strokePaint.setColor(ColorUtil.withAlpha(arrowColor, 0x99));
        canvas.drawPath(path, strokePaint);

        float cx = w / 2f;
        float cy = h / 2f;
        if (mode == MODE_FLOATER) {
            float r = 20 * density;
            float off = r * 0.5f;
            // The chevron centre moves half a radius (10 dp) in from the attached edge, inside the
            // visible half disc, and stays centred on the other axis.
            cx = side == SIDE_START ? off : (side == SIDE_END ? w - off : w / 2f);
            cy = side == SIDE_TOP ? off : (side == SIDE_BOTTOM ? h - off : h / 2f);
        } else {
            // For the tab, the chevron sits half the 16 dp tab depth from the edge, at the middle
            // of the tab's thickness.
            float inset = 16 * density * 0.5f;
            cx = side == SIDE_START ? inset : (side == SIDE_END ? w - inset : w / 2f);
            cy = side == SIDE_TOP ? inset : (side == SIDE_BOTTOM ? h - inset : h / 2f);
        }
        // For START and END only sign is nonzero; for TOP and BOTTOM only vSign is. Unreversed,
        // the apex points away from the edge into the screen; reversed, it points toward the edge.
        int sign = side == SIDE_END ? -1 : (side == SIDE_START ? 1 : 0);
        int vSign = side == SIDE_BOTTOM ? -1 : (side == SIDE_TOP ? 1 : 0);
        if (reversed) {
            sign = -sign;
            vSign = -vSign;
        }
        float a = (mode == MODE_FLOATER ? 4f : 3f) * density;
        strokePaint.setStrokeWidth(mode == MODE_FLOATER ? 2.2f * density : 2f * density);
        strokePaint.setColor(arrowColor);
        path.rewind();
        // Worked example for a floater on END at density 2: a is 8 and dx is -4, giving the points
        // (cx+4, cy-8), (cx-4, cy) and (cx+4, cy+8), an apex pointing left.
        if (sign != 0) {
            float dx = sign * a / 2f;
            path.moveTo(cx - dx, cy - a);
            path.lineTo(cx + dx, cy);
            path.lineTo(cx - dx, cy + a);
        } else {
            float dy = vSign * a / 2f;
            path.moveTo(cx - a, cy - dy);
            path.lineTo(cx, cy + dy);
            path.lineTo(cx + a, cy - dy);
        }
        canvas.drawPath(path, strokePaint);

        if (showDots && mode == MODE_FLOATER) {
            fillPaint.setColor(ColorUtil.withAlpha(arrowColor, 0x80));
            float gap = 3.5f * density;
            // The dots sit 7 dp from the chevron centre, on the side the chevron points away from;
            // reversing the handle moves them to the other side.
            float ox = cx - sign * 7 * density;
            float oy = cy - vSign * 7 * density;
            // Three dots lie in a row parallel to the attached edge, 3.5 dp apart, at offsets -1,
            // 0 and 1.
            for (int i = -1; i <= 1; i++) {
                float dx = (sign != 0) ? ox : cx + i * gap;
                float dy = (sign != 0) ? cy + i * gap : oy;
                canvas.drawCircle(dx, dy, 1.1f * density, fillPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getRawX();
                downY = event.getRawY();
                lastX = downX;
                lastY = downY;
                dragging = false;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Returning before the slop test leaves dragging false, so the following up is
                // treated as a tap.
                if (reversed) {
                    // A reversed handle never drags.
                    return true;
                }
                // Once the slop is passed, dragging stays true until the next down.
                if (!dragging && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging && listener != null) {
                    // Only motion along the edge counts: y for vertical sides, x for horizontal
                    // ones. For example, was = 100 and now = 103.6 gives a delta of 4.
                    float now = isVertical() ? event.getRawY() : event.getRawX();
                    float was = isVertical() ? lastY : lastX;
                    int delta = Math.round(now - was);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    if (delta != 0) {
                        listener.onDrag(delta);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                // A release without a drag is a tap; a release after a drag calls onSettle instead
                // of clicking.
                if (!dragging) {
                    performClick();
                } else if (listener != null) {
                    listener.onSettle();
                }
                return true;
            // A cancel never clicks, and onSettle is called only if a drag had started.
            case MotionEvent.ACTION_CANCEL:
                if (dragging && listener != null) {
                    listener.onSettle();
                }
                return true;
        }
        // Any other action is left to the default View handling.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null) {
            listener.onRelease();
        }
        return true;
    }
}
