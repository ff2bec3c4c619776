package floating;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import app.chat.LongClickListener;
import overlay.ChoiceDispatcher;
import overlay.TouchHandler;

/**
 * The side panel's timer pill beside the handle: a tap opens or closes the panel, a double tap
 * detaches it from the handle (or brings it back), a long press stops the session.
 */
public final class FloatingPill extends TextView {
	public final ChoiceDispatcher panel;
	/** Set by TouchHandler 1 when this release follows the previous one within 300 ms. */
	public boolean doubleTap;
	public long lastUpTime;
	public boolean detached;

	public FloatingPill(ContextThemeWrapper context, ChoiceDispatcher panel) {
		super(context);
		this.panel = panel;
		float density = context.getResources().getDisplayMetrics().density;
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(0xF2070A0A);
		shape.setCornerRadius(14f * density);
		setBackground(shape);
		setTextColor(0xFF44D62C);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
		setGravity(Gravity.CENTER);
		setPadding(Math.round(10f * density), Math.round(4f * density), Math.round(10f * density), Math.round(4f * density));
		setText(panel.elapsedText());
		setOnTouchListener(new TouchHandler(1, this));
		setOnLongClickListener(new LongClickListener(1, panel));
	}

	public void handleTap() {
		if (doubleTap) {
			detached = !detached;
			panel.refreshLayout();
		} else {
			panel.toggle();
		}
	}

	public int pillX() {
		return ChoiceDispatcher.locationOf(this)[0];
	}

	public int pillY() {
		return ChoiceDispatcher.locationOf(this)[1];
	}
}
