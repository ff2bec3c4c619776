/*
 * Builds the chat rows inside a vertical container on the main thread. Lines arrive either as
 * history, which is queued and typed out a few characters at a time, or as plain output, which is
 * added at once after the queue has been flushed. The queue is three parallel lists (descriptor,
 * formatted text, callback) walked by index; entries before index are finished, and each line's
 * callback runs right after that line is complete. flushTyping cancels the animation and renders
 * every queued line immediately, which the host uses before new input and on pause. Every row
 * comes from the same layout, with a coloured prefix chosen by the descriptor's kind.
 */
package app.chat;

import advisor.FieldDescriptor;

import app.badge.AnimationHelper;
import app.badge.ThemeHelper;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import inc.trilokia.gfxtool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders the Sensei chat: the message log, the typing animation, and the
 * loading row while the assistant works.
 */
public final class ChatPanel {

    /**
     * Runs on the main looper, so typing ticks touch views on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Context context;
    public final LinearLayout container;
    public final NestedScrollView scrollView;
    public final AssistantFragment host;

    /**
     * Non-null while the loading row is on screen; showLoadingRow adds at most one.
     */
    public View loadingRow;
    public final int colorDefault;
    public final int colorWarning;
    public final int colorSuccess;
    public final int colorAccent;

    /**
     * messages, renderedTexts and callbacks always grow together, so position i in each describes
     * one queued line; nothing in this class removes entries.
     */
    public final ArrayList<FieldDescriptor> messages = new ArrayList<>();
    public final ArrayList<CharSequence> renderedTexts = new ArrayList<>();
    public final ArrayList<Runnable> callbacks = new ArrayList<>();
    /**
     * Position of the first line not yet finished; index equal to messages.size() means nothing is
     * queued or typing.
     */
    public int index;
    /**
     * typingRow and typingView are non-null only while a line is partly revealed.
     */
    public View typingRow;
    public TextView typingView;
    public int revealedCount;
    /**
     * Kept as one instance so flushTyping can cancel the pending tick with removeCallbacks.
     */
    public final Runnable typeTick = new DelayedAction(this, 1);

    public ChatPanel(LinearLayout container, NestedScrollView scrollView, AssistantFragment host) {
        context = container.getContext();
        this.container = container;
        this.scrollView = scrollView;
        this.host = host;
        colorDefault = context.getColor(R.color.content_text);
        colorWarning = context.getColor(R.color.status_warning_icon);
        colorSuccess = context.getColor(R.color.status_success_icon);
        colorAccent = ThemeHelper.resolveColorAttr(context, R.attr.colorPrimary);
    }

    public final void bindMessageActions(View row, FieldDescriptor descriptor, boolean animate) {
        Button actionButton = row.findViewById(R.id.message_action);
        // A non-zero offset is used as a string resource id for the button text; with 0 the button
        // keeps the visibility given by the layout.
        if (descriptor.offset != 0) {
            actionButton.setText(descriptor.offset);
            actionButton.setVisibility(View.VISIBLE);
            // Mode 0 handles the action button, mode 1 the details button
            actionButton.setOnClickListener(new AdvisorClickListener(this, descriptor, 0));
            if (animate) {
                AnimationHelper.popIn(actionButton);
            }
        }
        View detailsButton = row.findViewById(R.id.message_details);
        // Only kind 3 gets a details button; both buttons report to AdvisorClickListener with the
        // same descriptor.
        if (descriptor.kind == 3) {
            detailsButton.setVisibility(View.VISIBLE);
            detailsButton.setOnClickListener(new AdvisorClickListener(this, descriptor, 1));
        }
    }

    // Plural messages take their quantity from the first argument when it is an Integer
    public final String formatMessage(FieldDescriptor d) {
        // enabled selects a plural resource and index is the resource id in both cases; a first
        // argument that is not an Integer, or no arguments, gives quantity 0.
        if (d.enabled) {
            Resources resources = context.getResources();
            int quantity = 0;
            if (d.enabled && d.args.length > 0) {
                Object first = d.args[0];
                if (first instanceof Integer) {
                    quantity = (Integer) first;
                }
            }
            return resources.getQuantityString(d.index, quantity, d.args);
        }
        return context.getString(d.index, d.args);
    }

    public final SpannableStringBuilder buildLine(int kind, CharSequence text, boolean cursor) {
        String prefix;
        int color;
        // kind 2 gives a warning "! ", 3 an accent "* ", 4 a success check mark, and any other
        // kind, including the 1 used by the loading row, a plain "> ".
        switch (kind - 1) {
            case 1:
                prefix = "! "; color = colorWarning; break;
            case 2:
                prefix = "* "; color = colorAccent; break;
            case 3:
                prefix = "\u2713 "; color = colorSuccess; break;
            default:
                prefix = "> "; color = colorDefault; break;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
        builder.setSpan(new ForegroundColorSpan(color), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(text);
        if (cursor) {
            int start = builder.length();
            // The block cursor gets its own span so only the cursor, not the text, is drawn in the
            // accent colour.
            builder.append("\u258c");
            builder.setSpan(new ForegroundColorSpan(colorAccent), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public final void addSenseiMessage(String text) {
        // A new Sensei line replaces the loading row.
        if (loadingRow != null) {
            container.removeView(loadingRow);
            loadingRow = null;
        }
        View row = inflateRow();
        SpannableStringBuilder builder = new SpannableStringBuilder("sensei> ");
        // 8 is the length of "sensei> ", so only the prefix is coloured.
        builder.setSpan(new ForegroundColorSpan(colorAccent), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(text);
        ((TextView) row.findViewById(R.id.message_text)).setText(builder);
        container.addView(row);
        scrollToBottom();
    }

    // Completes the line being typed and binds its actions
    public final void finishTyping() {
        if (typingView == null || typingRow == null) {
            return;
        }
        // Reads the line at index, so callers must advance index only after this call.
        FieldDescriptor current = messages.get(index);
        typingView.setText(buildLine(current.kind, renderedTexts.get(index), false));
        bindMessageActions(typingRow, current, true);
        typingView = null;
        typingRow = null;
    }

    public final void scrollToBottom() {
        if (scrollView != null) {
            // The scroll is posted to the scroll view instead of done inline; without a scroll
            // view nothing happens.
            scrollView.post(new DelayedAction(this, 0));
        }
    }

    public final void startTyping() {
        // Nothing queued means nothing to type.
        if (index >= messages.size()) {
            return;
        }
        typingRow = inflateRow();
        typingView = typingRow.findViewById(R.id.message_text);
        revealedCount = 0;
        container.addView(typingRow);
        typeNextChar();
    }

    public final void typeNextChar() {
        if (typingView == null) {
            return;
        }
        CharSequence text = renderedTexts.get(index);
        int total = text.length();
        // Each 24 ms tick reveals about 24/420 of the line, so any line takes roughly 420 ms.
        // Example: 100 characters gives ceil(2400/420) = 6 per tick, 17 ticks; 10 characters gives
        // 1 per tick, 10 ticks.
        int step = Math.max(1, (int) Math.ceil(total * 24L / 420f));
        revealedCount = Math.min(total, revealedCount + step);
        typingView.setText(buildLine(messages.get(index).kind,
                text.subSequence(0, revealedCount), revealedCount < total));
        scrollToBottom();
        if (revealedCount < total) {
            handler.postDelayed(typeTick, 24L);
            return;
        }

        // The callback is read before index moves on, and runs after the line and its buttons are
        // final.
        finishTyping();
        Runnable callback = callbacks.get(index);
        index++;
        if (callback != null) {
            callback.run();
        }
        // Brief breath between consecutive lines
        handler.postDelayed(new DelayedAction(this, 2), 80);
    }

    public final void flushTyping() {
        // Cancelling the pending tick first keeps it from firing on a line that is already
        // finished.
        handler.removeCallbacks(typeTick);
        if (typingView != null) {
            finishTyping();
            Runnable typingCallback = callbacks.get(index);
            index++;
            if (typingCallback != null) {
                typingCallback.run();
            }
        }
        // Remaining queued lines are added at once, without animation, each callback running in
        // order.
        while (index < messages.size()) {
            FieldDescriptor current = messages.get(index);
            CharSequence text = renderedTexts.get(index);
            View row = inflateRow();
            ((TextView) row.findViewById(R.id.message_text)).setText(buildLine(current.kind, text, false));
            bindMessageActions(row, current, false);
            container.addView(row);
            Runnable callback = callbacks.get(index);
            index++;
            if (callback != null) {
                callback.run();
            }
        }
        scrollToBottom();
    }

    public final void showLoadingRow() {
        if (loadingRow != null) {
            return;
        }
        loadingRow = inflateRow();
        ((TextView) loadingRow.findViewById(R.id.message_text))
                .setText(buildLine(1, "", true));
        container.addView(loadingRow);
        scrollToBottom();
    }

    public final void showMessages(List<FieldDescriptor> descriptors, boolean isHistory, ResponseRunnable callback) {
        if (loadingRow != null) {
            container.removeView(loadingRow);
            loadingRow = null;
        }
        // An empty response still runs the callback, so the host's busy flag is released.
        if (descriptors.isEmpty()) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        if (isHistory && AnimationHelper.animationsEnabled()) {
            // Idle is checked before appending; if a line is already typing, the new lines just
            // queue behind it.
            boolean idle = index >= messages.size();
            for (FieldDescriptor d : descriptors) {
                messages.add(d);
                renderedTexts.add(formatMessage(d));
                callbacks.add(null);
            }
            // The callback runs once the last of these lines has finished typing
            callbacks.set(messages.size() - 1, callback);
            if (idle) {
                startTyping();
            }
            return;
        }
        // Flushing first places these rows after every queued line, keeping the log in order.
        flushTyping();
        for (FieldDescriptor d : descriptors) {
            CharSequence text = formatMessage(d);
            View row = inflateRow();
            ((TextView) row.findViewById(R.id.message_text)).setText(buildLine(d.kind, text, false));
            bindMessageActions(row, d, false);
            container.addView(row);
        }
        scrollToBottom();
        if (callback != null) {
            callback.run();
        }
    }

    public final View inflateRow() {
        // The container is passed for layout parameters only; callers add the row themselves.
        return LayoutInflater.from(context).inflate(R.layout.item_chat_message, container, false);
    }
}
