/*
 * Renders an animated walkthrough on a Canvas: a phone frame whose screen plays scripted mock-ups
 * of setup screens while a simulated finger taps through them. The scenario and currentStep decide
 * which screen onDraw paints, and the step's elapsed time in seconds drives every fade, slide and
 * tap through smoothstep windows. The clock lives in startTime, elapsedTime, animating, paused and
 * active. goToStep restarts it, setActive freezes and resumes it, and a frame ticker is posted on
 * the main-thread handler only while the clock is running and the view is active. All drawing
 * helpers share one set of paints, one RectF and one Path, so a caller must read any geometry it
 * needs before calling the next helper. updateViews pushes the step counter, title, body, control
 * icon and step indicator styles to the hosting screen reached through the listener.
 */
package inc.trilokia.cyvolio.core.ui;

import app.layout.LayoutHelpers;

import paint.PanelHost;

import callback.ActionCallback;

import app.badge.AnimationHelper;
import app.badge.BackendSetupBase;
import app.badge.GuideListener;
import app.badge.GuideMode;
import app.badge.SetupGuideGestureListener;
import app.badge.ThemeHelper;

import app.color.ColorUtil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import java.util.HashMap;

/**
 * Everything is drawn by hand in onDraw; the constructor makes the view clickable and focusable so
 * that performClick can restart the current step.
 */
public class SetupGuideView extends View {

    // Extra vertical shift applied to dialog cards while a screen is drawn underneath another one
    public float sheetOffset;
    /**
     * fillPaint, strokePaint and textPaint are shared by every helper. Helpers that change alpha
     * set it back to 255 afterwards, but colors, widths and text sizes stay as the last helper
     * left them, so each helper sets its own color and width before it draws.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch rectangle reused by nearly every helper, so its value is only good until the next
     * drawing call; drawCard copies the button center into its returned array for that reason.
     */
    public final RectF rect = new RectF();
    public final Path path = new Path();
    /**
     * buildLayout keys this cache on text, rounded width, size, color, weight and alignment. The
     * shown code clears it only in the constructor, so it grows by one entry for each distinct
     * combination that gets drawn.
     */
    public final HashMap<String, StaticLayout> layoutCache = new HashMap<>();
    /**
     * The frame ticker is posted here; every post is preceded by removeCallbacks so that at most
     * one tick is ever pending.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted on handler when the clock runs and the view is active, and removed on detach, on
     * deactivation and on every step change.
     */
    public final PanelHost frameTicker = new PanelHost(6, this);
    /**
     * Converts every dp measure in the drawing code to pixels.
     */
    public final float density = getResources().getDisplayMetrics().density;
    /**
     * Application label, loaded once and drawn in the notification header, the permission dialog
     * text and the bottom sheet.
     */
    public final CharSequence appLabel;
    /**
     * Gets every touch before the View's own handling; see onTouchEvent.
     */
    public final GestureDetector gestureDetector;
    public GuideListener listener;
    /**
     * Its ordinal picks one of three drawing branches in onDraw (0, 1, anything else), and its
     * stepDurations length is the upper bound for currentStep.
     */
    public GuideMode scenario = GuideMode.INTRO;
    /**
     * True while the clock runs from startTime; goToStep sets it only when animations are enabled
     * on the device.
     */
    public boolean animating;
    /**
     * When false the clock is frozen in elapsedTime and no tick is posted; setActive toggles it.
     */
    public boolean active = true;
    /**
     * True from construction until goToStep runs with animations enabled; isFinished requires it
     * to be false.
     */
    public boolean paused;
    /**
     * Uptime in ms at which the current step's time zero falls; setActive moves it back by the
     * frozen elapsedTime so that a resume continues where it stopped.
     */
    public long startTime;
    /**
     * Frozen step time in ms, returned by getElapsedTime whenever the clock is not both animating
     * and active.
     */
    public long elapsedTime;
    /**
     * Index into the scenario's step arrays; goToStep clamps it to the valid range.
     */
    public int currentStep;
    /**
     * Theme accent, forced opaque and possibly darkened in the constructor; it colors the finger,
     * rings, badges and buttons.
     */
    public int accentColor;
    public final int textColor;
    public final int secondaryTextColor;
    public final int surfaceColor;
    public final int trackColor;
    public final int cardColor;
    public final int iconColor;
    public final int panelColor;
    public final int dotColor;
    public final int inactiveColor;
    public final int tooltipColor;

    public SetupGuideView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Nothing runs until goToStep is called: with animating false, getElapsedTime returns
        // elapsedTime, which starts at 0.
        paused = true;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        appLabel = context.getApplicationInfo().loadLabel(context.getPackageManager());
        TypedValue colorValue = new TypedValue();
        // Resolves the attribute with references followed; if it is missing, the fixed fallback
        // assigned below is kept.
        boolean foundColorAttr = context.getTheme().resolveAttribute(inc.trilokia.gfxtool.R.attr.a2130968845, colorValue, true);
        // In the layout editor the dark palette is always used, so ThemeHelper is never consulted
        // there.
        boolean isDark = isInEditMode() || ThemeHelper.isDarkTheme(context);
        accentColor = -50340;
        if (foundColorAttr) {
            accentColor = colorValue.data;
        }
        // Forces full opacity so that a translucent theme color cannot leak through, and so that
        // later setAlpha calls start from an opaque base.
        accentColor |= 0xFF000000;
        // Each palette color picks one of two fixed values by isDark; the final fields must all be
        // assigned on both paths.
        textColor = isDark ? -1512723 : -14737633;
        secondaryTextColor = isDark ? -6643546 : -10525848;
        surfaceColor = isDark ? -15197924 : -1;
        trackColor = isDark ? -13881805 : -1249808;
        cardColor = isDark ? -14013391 : -920586;
        iconColor = isDark ? -7686920 : -15046958;
        panelColor = isDark ? -12960445 : -13947340;
        // dotColor marks finished states (ready badges, success circles) and inactiveColor marks
        // pending ones; both come from LayoutHelpers for the current darkness.
        dotColor = LayoutHelpers.resolveStateColor(2, 0, isDark);
        inactiveColor = LayoutHelpers.resolveStateColor(3, 0, isDark);
        if (isDark) {
            tooltipColor = -12828860;
        } else {
            tooltipColor = -13618892;
        }
        // Darken the accent on light backgrounds when it doesn't stand out enough
        if (!isDark && ColorUtil.contrastRatio(accentColor, surfaceColor) < 2.6d) {
            // Blends 30% toward the fixed color and forces opacity again; the contrast is checked
            // only once, so the blended color is not tested a second time.
            accentColor = ColorUtil.blendColor(accentColor, 0.3f, -16777216) | 0xFF000000;
        }
        layoutCache.clear();
        invalidate();
        setClickable(true);
        setFocusable(true);
        // Created last because the listener receives this view fully set up.
        gestureDetector = new GestureDetector(context, new SetupGuideGestureListener(this));
    }

    /**
     * Picks a text color to draw on top of the given color: a luminance above 0.5 returns the dark
     * value, and anything at or below 0.5 returns -1. For example, a luminance of exactly 0.5
     * yields -1.
     */
    public static int contrastColor(int color) {
        double luminance = ColorUtil.luminance(color);
        if (luminance > 0.5d) {
            return -14737633;
        }
        return -1;
    }

    /**
     * Eases from 0 to 1 as value moves from start to end and clamps outside that range. For start
     * 0.5, end 0.8 and value 0.65, t is 0.5 and the result is 0.25 × (3 − 1) = 0.5. Because the
     * clamping returns come first, end equal to start acts as a hard step and never divides by
     * zero.
     */
    public static float smoothstep(float value, float start, float end) {
        if (value <= start) {
            return 0.0f;
        } else if (value >= end) {
            return 1.0f;
        } else {
            float t = (value - start) / (end - start);
            return t * t * (3.0f - (2.0f * t));
        }
    }

    /**
     * Draws the preset list screen, where one preset is tapped seven times; a counter badge sits
     * over the tap point and a tooltip counts the remaining taps. It is also reused as a frozen
     * backdrop by the next step.
     */
    public final void drawFrame(Canvas canvas, float elapsedSeconds, float viewWidth, float viewHeight) {
        // Each draw helper returns the y at which the next element starts, so the title bar, the
        // arrow label and the rows are chained without fixed offsets.
        float currentY = drawArrowLabel(canvas, drawTitle(canvas, viewWidth), viewWidth, getText(2132018145));
        currentY = drawListItem(canvas, currentY, viewWidth, getText(2132018158), getText(2132018159), -1f, 0f);
        float nextY = drawListItem(canvas, currentY, viewWidth, getText(2132018150), getText(2132018151), -1f, 0f);
        float presetHighlight = smoothstep(elapsedSeconds, 0.5f, 0.8f);
        // The highlight rises over 0.5–0.8 s and falls over 3.7–4.0 s; multiplying the two ramps
        // gives a plateau of 1 between them.
        float highlightProgress = presetHighlight * (1f - smoothstep(elapsedSeconds, 3.7f, 4.0f));
        drawListItem(canvas, nextY, viewWidth, getText(2132018152), getText(2132018153), -1f, highlightProgress);

        float presetIconCenterX = viewWidth * 0.6f;
        float density = this.density;
        // nextY is the top of the third row, which has a description and is therefore 50dp tall,
        // so 25dp below it is the row's vertical center.
        float presetIconCenterY = nextY + (25f * density);

        // Repeated taps on the preset; each one counts towards the unlock
        float[] loopStartTimes = new float[7];
        int activeLoops = 0;
        // Tap times are 1.0, 1.24 … 2.44 s, and activeLoops counts those already reached. At 1.5 s
        // the first three have started, so it is 3.
        for (int i = 0; i < 7; i++) {
            loopStartTimes[i] = 1f + (i * 0.24f);
            if (elapsedSeconds >= loopStartTimes[i]) {
                activeLoops = i + 1;
            }
        }

        // The tooltip appears only from the third tap, at full opacity. It shows the plural string
        // with the remaining count (4 left at the third tap) and the fixed text from the seventh,
        // then fades out over 3.8–4.1 s.
        if (activeLoops >= 3) {
            CharSequence tooltipText;
            if (activeLoops < 7) {
                Resources res = getResources();
                int resId = 2131886109;
                Object[] objArr = {7 - activeLoops};
                tooltipText = res.getQuantityString(resId, 7 - activeLoops, objArr);
            } else {
                tooltipText = getText(2132018156);
            }

            float tooltipFade = 1f - smoothstep(elapsedSeconds, 3.8f, 4.1f);
            drawTooltip(viewWidth, viewHeight, tooltipFade, canvas, tooltipText);
        }

        // The finger enters at 0.3 s, reaches the single target at 0.8 s and fades after 3.4 s;
        // ringTimes is loopStartTimes, so one ring appears per counted tap.
        float tapPulse = 0.3f;
        float tapEnd = 3.4f;
        float[] tapTimes = {0.8f};
        float[] tapX = {presetIconCenterX};
        float[] tapY = {presetIconCenterY};
        float[] ringTimes = loopStartTimes;

        float ownAlpha = drawRipples(canvas, elapsedSeconds, tapPulse, tapEnd, tapTimes, tapX, tapY, ringTimes);
        // The badge uses the finger's returned opacity, so it fades out together with the finger.
        if (activeLoops > 0 && ownAlpha > 0f) {
            // Each new tap restarts a 0.18 s pop: right at a tap, badgePop is 0 and the badge is
            // scaled to 1.35, shrinking back to 1.
            float badgePop = smoothstep(elapsedSeconds, loopStartTimes[activeLoops - 1], loopStartTimes[activeLoops - 1] + 0.18f);
            float popScale = 1f + (0.35f * (1f - badgePop));

            fillPaint.setColor(accentColor);
            fillPaint.setAlpha(Math.round(255f * ownAlpha));

            float badgeRadius = 9f * density;
            float badgeOffsetX = 18f * density;
            float badgeOffsetY = 20f * density;

            canvas.drawCircle(presetIconCenterX + badgeOffsetX, presetIconCenterY - badgeOffsetY, badgeRadius * popScale, fillPaint);
            fillPaint.setAlpha(255);

            float textSize = 10f * density;

            // The badge center is 20dp above the icon center, so a baseline 16.5dp above it puts
            // the count 3.5dp below the badge center, roughly centered vertically.
            drawText(canvas, String.valueOf(activeLoops), presetIconCenterX + badgeOffsetX, presetIconCenterY - (16.5f * density), textSize * popScale, contrastColor(accentColor), true, 0f, Paint.Align.CENTER, ownAlpha);
        }
    }

    /**
     * Draws a settings card under the title bar and arrow label. With a null actionText it holds
     * only the title and status badge; otherwise it also has a pill button that shows a label or a
     * spinner. Returns the tap target as {x, y}: the button center, or the view's horizontal
     * center 30dp below the card top when there is no button.
     */
    public final float[] drawCard(Canvas canvas, float viewWidth, CharSequence title, CharSequence badgeText, int badgeColor, CharSequence actionText, float loadingProgress) {
        float cardY = drawArrowLabel(canvas, drawTitle(canvas, viewWidth), viewWidth, getText(2132017310));
        float density = this.density;
        float cardMargin = 12f * density;
        float cardTop = cardY + (8f * density);
        float cardRight = viewWidth - cardMargin;
        float cardHeight = (actionText == null ? 60f : 100f) * density;
        // The bottom is measured from cardY while the top adds 8dp, so the drawn card is 52dp tall
        // without a button and 92dp with one.
        float cardBottom = cardY + cardHeight;
        RectF rect = this.rect;
        rect.set(cardMargin, cardTop, cardRight, cardBottom);
        fillPaint.setColor(cardColor);
        float cornerRadius = 16f * density;
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
        float top = rect.top;
        float right = rect.right;
        float badgeTextSize = 9.5f * density;
        textPaint.setTextSize(badgeTextSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // The badge is as wide as its text plus 18dp, and its right edge sits one margin inside
        // the card's right edge, i.e. 24dp from the view edge.
        float badgeWidth = textPaint.measureText(badgeText.toString()) + (18f * density);
        float badgePadding = 14f * density;
        float contentLeft = badgePadding + cardMargin;
        float badgeRight = right - cardMargin;
        float badgeLeft = badgeRight - badgeWidth;
        // The title's width budget is badgeLeft minus 34dp, so a long title is ellipsized before
        // it reaches the badge.
        drawText(canvas, title, contentLeft, top + (28f * density), 12.5f * density, textColor, true, badgeLeft - cardMargin - (22f * density), Paint.Align.LEFT, 1f);
        rect.set(badgeLeft, top + badgePadding, badgeRight, top + (34f * density));
        // The badge background is its own color at alpha 51, about one fifth opacity, with the
        // text drawn in the full color on top.
        fillPaint.setColor(ColorUtil.withAlpha(badgeColor, 51));
        float badgeCornerRadius = 10f * density;
        canvas.drawRoundRect(rect, badgeCornerRadius, badgeCornerRadius, fillPaint);
        drawText(canvas, badgeText, rect.centerX(), rect.centerY() + (3.5f * density), badgeTextSize, badgeColor, true, 0f, Paint.Align.CENTER, 1f);
        if (actionText == null) {
            float iconCenterX = viewWidth / 2f;
            float iconCenterY = top + (30f * density);
            return new float[]{iconCenterX, iconCenterY};
        } else {
            float actionTextSize = 11f * density;
            textPaint.setTextSize(actionTextSize);
            // The button is the label width plus 32dp wide and spans 48–80dp below the card top;
            // textPaint already has the label size, so the measurement matches the drawn text.
            rect.set(contentLeft, top + (48f * density), (32f * density) + textPaint.measureText(actionText.toString()) + contentLeft, top + (80f * density));
            fillPaint.setColor(ColorUtil.withAlpha(accentColor, 51));
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
            float buttonCenterX = rect.centerX();
            float buttonCenterY = rect.centerY();
            // A positive loadingProgress replaces the label with a spinner, and the value is used
            // as seconds for the spinner's rotation angle.
            if (loadingProgress > 0f) {
                drawSpinner(canvas, rect.centerX(), rect.centerY(), 7f * density, loadingProgress, accentColor);
            } else {
                float buttonTextY = rect.centerY() + (4f * density);
                drawText(canvas, actionText, rect.centerX(), buttonTextY, actionTextSize, accentColor, true, 0f, Paint.Align.CENTER, 1f);
            }
            return new float[]{buttonCenterX, buttonCenterY};
        }
    }

    /**
     * Download card for the third scenario. With triggerDownloads the button shows its label until
     * 0.95 s and a spinner afterwards, and it never finishes. Without it the spinner runs from the
     * start, its angle offset as if 1 s had passed, until 2 s, when the badge turns to the ready
     * text and the button disappears.
     */
    public final void drawIntro(Canvas canvas, float elapsedSeconds, float viewWidth, boolean triggerDownloads) {
        boolean isDownloaded = !triggerDownloads && elapsedSeconds >= 2f;
        float loadingProgress = 0f;
        if (!isDownloaded) {
            if (triggerDownloads) {
                if (elapsedSeconds >= 0.95f) {
                    loadingProgress = elapsedSeconds;
                }
            } else {
                loadingProgress = 1f + elapsedSeconds;
            }
        }
        // A null action text removes the button and shrinks the card, so once downloaded the
        // returned position is the card-center point instead.
        float[] buttonPosition = drawCard(canvas, viewWidth, getText(2132017288), isDownloaded ? getText(2132017307) : getText(2132017301), isDownloaded ? dotColor : inactiveColor, isDownloaded ? null : getText(2132017290), loadingProgress);
        // The finger appears only in the triggering variant: it fades in from 0.2 s, taps the
        // button with a ring at 0.9 s and fades out after 1.6 s.
        if (triggerDownloads) {
            float[] triggerTimes = {0.7f};
            float[] triggerX = {buttonPosition[0]};
            float[] triggerY = {buttonPosition[1]};
            float[] ringTimes = {0.9f};
            float triggerAppearance = 0.2f;
            float triggerAlpha = 1.6f;
            drawRipples(canvas, elapsedSeconds, triggerAppearance, triggerAlpha, triggerTimes, triggerX, triggerY, ringTimes);
        }
    }

    /**
     * Draws one row starting at startY and returns its bottom; rows are 42dp tall without a
     * description and 50dp with one. A negative toggleState means no toggle and leaves text room
     * up to 36dp from the right edge, while 0..1 draws a toggle at that position and reserves
     * 76dp. A positive highlightProgress adds an accent overlay.
     */
    public final float drawListItem(Canvas canvas, float startY, float viewWidth, CharSequence title, CharSequence description, float toggleState, float highlightProgress) {
        float rowHeight = (description == null ? 42f : 50f) * density;

        if (highlightProgress > 0f) {
            float margin = 6f * density;
            float verticalPadding = 2f * density;
            rect.set(margin, startY + verticalPadding, (viewWidth - margin), startY + rowHeight - verticalPadding);
            // The overlay alpha scales up to 56, so a highlight of 0.5 gives alpha 28.
            float alphaVal = 56f * highlightProgress;
            fillPaint.setColor(ColorUtil.withAlpha(accentColor, Math.round(alphaVal)));
            float rowRadius = 12f * density;
            canvas.drawRoundRect(rect, rowRadius, rowRadius, fillPaint);
        }

        float rightPadding = (toggleState >= 0f ? 76f : 36f) * density;
        float maxTextWidth = (viewWidth - rightPadding);
        float horizontalPadding = 18f * density;

        if (description == null) {
            float centerY = startY + (rowHeight / 2f);
            // A single-line row puts its baseline 4.5dp below the row center to roughly center the
            // 12dp text.
            float textYOffset = centerY + (4.5f * density);
            drawText(canvas, title, horizontalPadding, textYOffset, 12f * density, textColor, false, maxTextWidth, Paint.Align.LEFT, 1f);
        } else {
            float titleYOffset = startY + (21f * density);
            drawText(canvas, title, horizontalPadding, titleYOffset, 12f * density, textColor, false, maxTextWidth, Paint.Align.LEFT, 1f);
            float descYOffset = startY + (37f * density);
            drawText(canvas, description, horizontalPadding, descYOffset, 10f * density, secondaryTextColor, false, maxTextWidth, Paint.Align.LEFT, 1f);
        }

        if (toggleState >= 0f) {
            float toggleCenterX = viewWidth - (30f * density);
            float toggleCenterY = startY + (rowHeight / 2f);
            drawToggle(canvas, toggleCenterX, toggleCenterY, toggleState);
        }
        return startY + rowHeight;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The ticker resumes only if the clock was running and the view is active; removing first
        // keeps a single pending tick.
        if (animating && active) {
            handler.removeCallbacks(frameTicker);
            handler.post(frameTicker);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Detaching stops the ticks but does not freeze elapsedTime, so getElapsedTime keeps
        // counting from startTime while the view is detached.
        handler.removeCallbacks(frameTicker);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // A view with no size has nothing to draw and would produce a negative frame width.
        if (viewWidth <= 0f || viewHeight <= 0f) {
            return;
        }
        float density = this.density;
        float dp32 = density * 32f;
        // The frame is the view width minus 32dp, capped at 256dp and centered: a 360dp-wide view
        // gives 256dp, a 200dp-wide view gives 168dp.
        float frameWidth = Math.min(viewWidth - dp32, 256f * density);
        float frameLeft = (viewWidth - frameWidth) / 2f;
        float dp4 = density * 4f;
        float dp6 = density * 6f;
        Paint fillPaint = this.fillPaint;
        fillPaint.setColor(panelColor);
        float dp48 = density * 48f;
        RectF rect = this.rect;
        // Phone frame; its bottom runs past the view so only the upper part is visible
        rect.set(frameLeft, dp4, frameLeft + frameWidth, dp48 + viewHeight);
        float dp30 = density * 30f;
        canvas.drawRoundRect(rect, dp30, dp30, fillPaint);
        // The screen is inset 6dp inside the frame; its height runs to the view bottom, not to the
        // frame bottom.
        float screenLeft = frameLeft + dp6;
        float screenTop = dp4 + dp6;
        float screenWidth = frameWidth - 2f * dp6;
        float screenHeight = viewHeight - screenTop;
        // Restored at the end of onDraw, which undoes the clip and the translation applied for the
        // screen content.
        int save = canvas.save();
        Path path = this.path;
        path.reset();
        float dp40 = 40f * density;
        // The clip extends 40dp past the view bottom, so only the top corners of the screen are
        // rounded where they can be seen.
        rect.set(screenLeft, screenTop, screenLeft + screenWidth, dp40 + viewHeight);
        float dp24 = density * 24f;
        path.addRoundRect(rect, dp24, dp24, Path.Direction.CW);
        canvas.clipPath(path);
        // From here on every scenario draws in screen-local coordinates, with the origin at the
        // screen's top-left corner.
        canvas.translate(screenLeft, screenTop);
        fillPaint.setColor(surfaceColor);
        // screenBottom covers the full clip height, so fills and overlays reach under the hidden
        // bottom corners.
        float screenBottom = dp40 + screenHeight;
        canvas.drawRect(0f, 0f, screenWidth, screenBottom, fillPaint);
        float elapsedSeconds = getElapsedTime() / 1000.0f;
        // The ordinal selects the scenario branch and currentStep the screen inside it; any step
        // past the listed ones shows the pulse success screen.
        int ordinal = scenario.ordinal();
        Paint strokePaint = this.strokePaint;
        int step = currentStep;
        if (ordinal == 0) {
            if (step == 0) {
                drawFrame(canvas, elapsedSeconds, screenWidth, screenHeight);
            } else if (step == 1) {
                // The previous screen slides in from the left while the card screen slides out
                float slideProgress = smoothstep(elapsedSeconds, 1.0f, 1.45f);
                int cardSave = canvas.save();
                float remaining = 1f - slideProgress;
                // The card screen starts a quarter of the width to the left and eases into place
                // as the slide completes.
                canvas.translate(-screenWidth * 0.25f * remaining, 0f);
                CharSequence title = getText(2132017256);
                CharSequence badgeText = getText(2132017302);
                CharSequence actionText = getText(2132017266);
                // The button center is taken now, before later helpers overwrite the shared rect,
                // and becomes the second tap target.
                float[] buttonPosition = drawCard(canvas, screenWidth, title, badgeText, inactiveColor, actionText, 0f);
                canvas.restoreToCount(cardSave);
                // While the slide runs, a dimming overlay of up to alpha 90 covers the card, and
                // the list screen is moved right by slideProgress widths.
                if (slideProgress < 1f) {
                    fillPaint.setColor(-16777216);
                    fillPaint.setAlpha(Math.round(remaining * 90f));
                    canvas.drawRect(0f, 0f, screenWidth, screenBottom, fillPaint);
                    fillPaint.setAlpha(255);
                    int frameSave = canvas.save();
                    canvas.translate(screenWidth * slideProgress, 0f);
                    fillPaint.setColor(surfaceColor);
                    canvas.drawRect(0f, 0f, screenWidth, screenBottom, fillPaint);
                    // The list screen is frozen at 3.75 s: all seven taps are counted and the
                    // tooltip is still fully visible (its fade starts at 3.8 s), while the finger
                    // and badge are already gone because the finger's fade ended at 3.7 s.
                    drawFrame(canvas, 3.75f, screenWidth, screenHeight);
                    canvas.restoreToCount(frameSave);
                }
                // The first tap hits the back arrow at 23.5dp, 42dp at 0.7 s and the second hits
                // the card button at 2.2 s, with rings at 0.85 s and 2.4 s.
                float backX = density * 23.5f;
                float backY = 42f * density;
                drawRipples(canvas, elapsedSeconds, 0.3f, 3.0f, new float[]{0.7f, 2.2f}, new float[]{backX, buttonPosition[0]},
                        new float[]{backY, buttonPosition[1]}, new float[]{0.85f, 2.4f});
            } else if (step == 2) {
                // Chains title bar, arrow label, the header bar with its toggle on, and a first
                // row whose toggle is off; listBottom is the top of the next row.
                float listBottom = drawListItem(canvas,
                        drawHeaderBar(canvas, drawArrowLabel(canvas, drawTitle(canvas, screenWidth), screenWidth, getText(2132018157)), screenWidth, getText(2132018188)),
                        screenWidth, getText(2132018186), getText(2132018187), 0f, 0f);
                // The second row's toggle switches over 1.0–1.25 s, and its highlight fades in
                // over 0.5–0.8 s and out over 1.3–1.6 s.
                float toggleProgress = smoothstep(elapsedSeconds, 1.0f, 1.25f);
                CharSequence title = getText(2132018190);
                CharSequence description = getText(2132018191);
                float highlightIn = smoothstep(elapsedSeconds, 0.5f, 0.8f);
                drawListItem(canvas, listBottom, screenWidth, title, description, toggleProgress, (1f - smoothstep(elapsedSeconds, 1.3f, 1.6f)) * highlightIn);
                float dialogIn = smoothstep(elapsedSeconds, 1.35f, 1.6f);
                // The dialog fades in over 1.35–1.6 s and out over 3.3–3.55 s.
                float dialogAlpha = (1f - smoothstep(elapsedSeconds, 3.3f, 3.55f)) * dialogIn;
                float dialogHeight = density * 150f;
                RectF dialog = computeCardBounds(screenWidth, screenHeight, dialogHeight);
                float left = dialog.left;
                float top = dialog.top;
                // The checkbox and button positions are computed even when the dialog is hidden,
                // because the ripple targets below need them.
                float checkX = 26f * density + left;
                float checkY = 86f * density + top;
                float buttonX = dialog.right - 34f * density;
                float buttonY = dialog.bottom - 22f * density;
                if (dialogAlpha > 0f) {
                    drawScrim(canvas, screenWidth, screenHeight, dialogHeight, dialogAlpha);
                    // Drawing the dialog contents into an alpha layer fades them as a group
                    // instead of fading each text separately.
                    int layerSave = canvas.saveLayerAlpha(dialog, Math.round(dialogAlpha * 255f));
                    float padding = 18f * density;
                    CharSequence dialogTitle = getText(2132018148);
                    float width = dialog.width();
                    float dp36 = density * 36f;
                    float textLeft = padding + left;
                    float titleTop = top + padding;
                    // The description's baseline is placed 16dp under the measured title height,
                    // so a title that wraps pushes it down.
                    float titleBottom = titleTop
                            + drawMultilineText(canvas, dialogTitle, textLeft, titleTop, width - dp36, 12.5f * density, textColor, true, Layout.Alignment.ALIGN_NORMAL);
                    drawText(canvas, getText(2132018164), textLeft, 16f * density + titleBottom, density * 10f, secondaryTextColor, false, dialog.width() - dp36, Paint.Align.LEFT, 1f);
                    // The box fills over 2.3–2.45 s; the outlined box is still drawn while
                    // progress is below 1, so the two cross-fade.
                    float checkProgress = smoothstep(elapsedSeconds, 2.3f, 2.45f);
                    float boxHalf = 6.5f * density;
                    rect.set(checkX - boxHalf, checkY - boxHalf, boxHalf + checkX, boxHalf + checkY);
                    if (checkProgress > 0f) {
                        fillPaint.setColor(iconColor);
                        fillPaint.setAlpha(Math.round(255f * checkProgress));
                        float boxRadius = density * 2.5f;
                        canvas.drawRoundRect(rect, boxRadius, boxRadius, fillPaint);
                        fillPaint.setAlpha(255);
                        drawCheckmark(canvas, checkX, checkY, dp4, checkProgress, contrastColor(iconColor));
                    }
                    if (checkProgress < 1f) {
                        strokePaint.setColor(secondaryTextColor);
                        strokePaint.setStrokeWidth(density * 1.5f);
                        float boxRadius = density * 2.5f;
                        canvas.drawRoundRect(rect, boxRadius, boxRadius, strokePaint);
                    }
                    drawText(canvas, getText(2132018149), density * 14f + checkX, density * 3.5f + checkY, density * 10.5f, textColor, false,
                            dialog.width() - density * 54f, Paint.Align.LEFT, 1f);
                    float buttonTextY = dp4 + buttonY;
                    float buttonTextSize = density * 11f;
                    drawText(canvas, getText(2132018146), buttonX, buttonTextY, buttonTextSize, iconColor, true, 0f, Paint.Align.CENTER, 1f);
                    // The second button label sits 52dp to the left of the first, on the same
                    // baseline.
                    drawText(canvas, getText(2132018154), buttonX - 52f * density, buttonTextY, buttonTextSize, iconColor, true, 0f, Paint.Align.CENTER, 1f);
                    canvas.restoreToCount(layerSave);
                }
                // Taps in order: the second row's toggle at 0.8 s (28dp from the right, 25dp below
                // listBottom, the center of a 50dp row), the checkbox at 2.1 s and the dialog
                // button at 2.9 s, with rings at 1.0, 2.3 and 3.1 s.
                drawRipples(canvas, elapsedSeconds, 0.3f, 3.5f, new float[]{0.8f, 2.1f, 2.9f},
                        new float[]{screenWidth - 28f * density, checkX, buttonX}, new float[]{density * 25f + listBottom, checkY, buttonY},
                        new float[]{1.0f, 2.3f, 3.1f});
            } else if (step == 3) {
                drawSummary(canvas, elapsedSeconds, screenWidth, screenHeight, true);
            } else if (step == 4) {
                // Finished summary underneath, with a notification sliding down from the top
                sheetOffset = 64f * density;
                // 9 s is past every animation window in drawSummary, so the finished state is
                // shown, and passing false leaves out its finger.
                drawSummary(canvas, 9.0f, screenWidth, screenHeight, false);
                sheetOffset = 0f;
                // The dimming reaches alpha 70 over 0.2–0.6 s and also drives the notification's
                // slide-in.
                float dimProgress = smoothstep(elapsedSeconds, 0.2f, 0.6f);
                fillPaint.setColor(-16777216);
                fillPaint.setAlpha(Math.round(70f * dimProgress));
                canvas.drawRect(0f, 0f, screenWidth, screenBottom, fillPaint);
                fillPaint.setAlpha(255);
                float expandProgress = smoothstep(elapsedSeconds, 1.25f, 1.5f);
                // The notification is 88dp tall and grows to 122dp over 1.25–1.5 s to make room
                // for the reply field.
                float noticeHeight = (34f * expandProgress + 88f) * density;
                float dp10 = density * 10f;
                // noticeTop moves from just above the screen to 24dp: at dim 0 it is −(height +
                // 10dp), and at dim 1 it is −88 − 10 + (34 + 88) = 24dp.
                float noticeTop = -noticeHeight - dp10 + (34f * density + noticeHeight) * dimProgress;
                float dp8 = 8f * density;
                float noticeRight = screenWidth - dp8;
                rect.set(dp8, noticeTop, noticeRight, noticeHeight + noticeTop);
                fillPaint.setColor(cardColor);
                float noticeRadius = 16f * density;
                canvas.drawRoundRect(rect, noticeRadius, noticeRadius, fillPaint);
                float dp18 = 18f * density;
                float iconX = dp18 + dp8;
                float iconY = dp18 + noticeTop;
                // From 3.8 s the icon circle turns dotColor and a check is drawn in over 3.8–4.1
                // s.
                boolean done = elapsedSeconds >= 3.8f;
                fillPaint.setColor(done ? dotColor : accentColor);
                canvas.drawCircle(iconX, iconY, dp8, fillPaint);
                if (done) {
                    drawCheckmark(canvas, iconX, iconY, 4.5f * density, smoothstep(elapsedSeconds, 3.8f, 4.1f), -1);
                }
                // Once done, the header shows only the app label; before that the label is joined
                // to a status string with a middle dot.
                String header = done ? String.valueOf(appLabel) : appLabel + " \u00b7 " + getText(2132017248);
                float contentWidth = noticeRight - iconX;
                drawText(canvas, header, 14f * density + iconX, density * 3.5f + iconY, density * 9f, secondaryTextColor, false,
                        contentWidth - 26f * density, Paint.Align.LEFT, 1f);
                // The message has three phases: a two-part text before 3.3 s, a single text from
                // 3.3 s, and a two-part done text from 3.8 s.
                CharSequence message = done ? getText(2132017238) + ". " + getText(2132017239)
                        : elapsedSeconds >= 3.3f ? getText(2132017250) : getText(2132017242) + ". " + getText(2132017243);
                float textLeft = iconX - dp8;
                float dp12 = density * 12f;
                drawMultilineText(canvas, message, textLeft, dp12 + iconY, contentWidth - dp4, dp10, textColor, false, Layout.Alignment.ALIGN_NORMAL);
                float replyLabelY = 76f * density + noticeTop;
                float dp22 = density * 22f;
                float sendX = noticeRight - dp22;
                float fieldY = 92f * density + noticeTop;
                // The reply label fades out as the field expands, so the two never show at full
                // opacity together.
                if (expandProgress < 1f) {
                    drawText(canvas, getText(2132017234), textLeft, replyLabelY, density * 10.5f, accentColor, true, 0f, Paint.Align.LEFT, 1f - expandProgress);
                }
                if (expandProgress > 0f) {
                    rect.set(textLeft, fieldY - dp12, noticeRight - dp40, dp12 + fieldY);
                    strokePaint.setColor(accentColor);
                    float expandAlpha = expandProgress * 255f;
                    strokePaint.setAlpha(Math.round(expandAlpha));
                    strokePaint.setStrokeWidth(1.5f * density);
                    canvas.drawRoundRect(rect, dp12, dp12, strokePaint);
                    strokePaint.setAlpha(255);
                    // The code is typed into the reply field one character at a time
                    String code = getText(2132018167).toString();
                    int typedCount = 0;
                    for (int i = 0; i < code.length(); i++) {
                        // Character i appears at 1.6 + 0.2·i s. At 2.05 s the first three (at 1.6,
                        // 1.8 and 2.0 s) are typed.
                        if (elapsedSeconds >= i * 0.2f + 1.6f) {
                            typedCount = i + 1;
                        }
                    }
                    // A placeholder fills the field until the first character appears, faded with
                    // the expansion.
                    if (typedCount == 0) {
                        drawText(canvas, getText(2132017231), rect.left + dp12, dp4 + fieldY, density * 10.5f, secondaryTextColor, false,
                                rect.width() - 20f * density, Paint.Align.LEFT, expandProgress);
                    } else {
                        String typed = code.substring(0, typedCount);
                        StringBuilder builder = new StringBuilder();
                        // Typed characters are spaced apart, so "123" is drawn as "1 2 3".
                        for (int i = 0; i < typed.length(); i++) {
                            if (i > 0) {
                                builder.append(' ');
                            }
                            builder.append(typed.charAt(i));
                        }
                        String spacedCode = builder.toString();
                        drawText(canvas, spacedCode, dp12 + rect.left, 4.5f * density + fieldY, dp12, textColor, true, 0f, Paint.Align.LEFT, 1f);
                    }
                    fillPaint.setColor(accentColor);
                    fillPaint.setAlpha(Math.round(expandAlpha));
                    canvas.drawCircle(sendX, fieldY, dp12, fillPaint);
                    fillPaint.setColor(contrastColor(accentColor));
                    fillPaint.setAlpha(Math.round(expandAlpha));
                    // The send icon is a four-point arrowhead with a notch pointing right,
                    // centered on the send circle.
                    path.reset();
                    float dp5 = density * 5f;
                    float arrowLeft = sendX - dp5;
                    path.moveTo(arrowLeft, fieldY - dp5);
                    path.lineTo(dp6 + sendX, fieldY);
                    path.lineTo(arrowLeft, dp5 + fieldY);
                    path.lineTo(sendX - density * 3f, fieldY);
                    path.close();
                    canvas.drawPath(path, fillPaint);
                    fillPaint.setAlpha(255);
                }
                // Taps on the reply label at 1.0 s (22dp right of the icon, just above the label
                // baseline) and on the send button at 3.0 s, with rings at 1.2 s and 3.2 s.
                drawRipples(canvas, elapsedSeconds, 0.7f, 3.6f, new float[]{1.0f, 3.0f}, new float[]{dp22 + iconX, sendX},
                        new float[]{replyLabelY - density * 3f, fieldY}, new float[]{1.2f, 3.2f});
            } else {
                drawPulseStep(elapsedSeconds, screenWidth, screenHeight, canvas, getContext().getText(2132017256));
            }
        } else if (ordinal == 1) {
            if (step == 0) {
                // Store listing with an install button that fills up
                float listTop = drawArrowLabel(canvas, drawTitle(canvas, screenWidth), screenWidth, "");
                float iconSize = density * 50f;
                float dp16 = 16f * density;
                float dp10 = density * 10f;
                float iconTop = dp10 + listTop;
                float iconRight = dp16 + iconSize;
                float iconBottom = iconTop + iconSize;
                rect.set(dp16, iconTop, iconRight, iconBottom);
                fillPaint.setColor(iconColor);
                float iconRadius = 14f * density;
                canvas.drawRoundRect(rect, iconRadius, iconRadius, fillPaint);
                float halfIcon = iconSize / 2f;
                int iconTextColor = contrastColor(iconColor);
                drawText(canvas, "S", dp16 + halfIcon, 9f * density + (halfIcon + iconTop), 26f * density, iconTextColor, true, 0f, Paint.Align.CENTER, 1f);
                CharSequence name = getText(2132017292);
                float nameLeft = density * 12f + iconRight;
                float nameWidth = screenWidth - iconSize - density * 44f;
                drawText(canvas, name, nameLeft, density * 22f + iconTop, density * 15f, textColor, true, nameWidth, Paint.Align.LEFT, 1f);
                drawText(canvas, getText(2132018177), nameLeft, dp40 + iconTop, dp10, secondaryTextColor, false, nameWidth, Paint.Align.LEFT, 1f);
                float buttonTop = 18f * density + iconBottom;
                rect.set(dp16, buttonTop, screenWidth - dp16, dp32 + buttonTop);
                // The install fill runs over 1.1–2.4 s, and the installed label shows from 2.45 s,
                // so between 2.4 and 2.45 s the button reads 100%.
                float installProgress = smoothstep(elapsedSeconds, 1.1f, 2.4f);
                boolean installed = elapsedSeconds >= 2.45f;
                // During the download the button is outlined and partly filled; before it and
                // after it, the button is solid with a label chosen by installed.
                if (!(elapsedSeconds < 1.1f) && !installed) {
                    strokePaint.setColor(iconColor);
                    strokePaint.setStrokeWidth(1.5f * density);
                    canvas.drawRoundRect(rect, dp16, dp16, strokePaint);
                    int clipSave = canvas.save();
                    float left = rect.left;
                    // The clip limits the fill to installProgress of the width, so 0.5 fills the
                    // left half.
                    canvas.clipRect(left, rect.top, rect.width() * installProgress + left, rect.bottom);
                    fillPaint.setColor(ColorUtil.withAlpha(iconColor, 64));
                    canvas.drawRoundRect(rect, dp16, dp16, fillPaint);
                    canvas.restoreToCount(clipSave);
                    // The percentage is rounded: a progress of 0.456 shows 46%.
                    drawText(canvas, Math.round(installProgress * 100f) + "%", rect.centerX(), rect.centerY() + dp4, density * 11.5f, iconColor, true,
                            0f, Paint.Align.CENTER, 1f);
                } else {
                    fillPaint.setColor(iconColor);
                    canvas.drawRoundRect(rect, dp16, dp16, fillPaint);
                    drawText(canvas, getText(installed ? 2132018165 : 2132018161), rect.centerX(), rect.centerY() + dp4, density * 11.5f,
                            contrastColor(iconColor), true, 0f, Paint.Align.CENTER, 1f);
                }
                float shotsTop = dp48 + buttonTop;
                // Three screenshots share the width minus 48dp: 16dp margins on both sides and two
                // 8dp gaps between them.
                float shotWidth = (screenWidth - dp16 * 2f - dp16) / 3f;
                fillPaint.setColor(trackColor);
                for (int i = 0; i < 3; i++) {
                    float shotLeft = (8f * density + shotWidth) * i + dp16;
                    rect.set(shotLeft, shotsTop, shotLeft + shotWidth, 96f * density + shotsTop);
                    canvas.drawRoundRect(rect, dp10, dp10, fillPaint);
                }
                // Two taps at the same point in the button's upper half, at 0.8 s and 2.8 s, with
                // rings at 1.0 s and 3.0 s.
                float[] tapTimes = {0.8f, 2.8f};
                float centerX = screenWidth / 2f;
                float[] tapX = {centerX, centerX};
                float tapY = dp16 + buttonTop;
                drawRipples(canvas, elapsedSeconds, 0.3f, 3.3f, tapTimes, tapX, new float[]{tapY, tapY}, new float[]{1.0f, 3.0f});
            } else if (step == 1) {
                float contentTop = drawArrowLabel(canvas, drawTitle(canvas, screenWidth), screenWidth, getText(2132017292));
                float dp12 = density * 12f;
                float cardRight = screenWidth - dp12;
                float dp58 = density * 58f;
                rect.set(dp12, dp6 + contentTop, cardRight, dp58 + contentTop);
                fillPaint.setColor(cardColor);
                float dp16 = 16f * density;
                canvas.drawRoundRect(rect, dp16, dp16, fillPaint);
                float statusX = dp24 + dp12;
                float centerY = rect.centerY();
                // The status goes idle before 1.25 s, spinner over 1.25–2.0 s, then done; the done
                // circle starts 30% larger and shrinks over 2.0–2.25 s while its check draws over
                // 2.05–2.3 s.
                boolean done = elapsedSeconds >= 2.0f;
                boolean loading = elapsedSeconds >= 1.25f && !done;
                if (loading) {
                    drawSpinner(canvas, statusX, centerY, density * 9f, elapsedSeconds, secondaryTextColor);
                } else {
                    fillPaint.setColor(done ? dotColor : secondaryTextColor);
                    canvas.drawCircle(statusX, centerY,
                            10f * density * (done ? (1f - smoothstep(elapsedSeconds, 2.0f, 2.25f)) * 0.3f + 1f : 1f), fillPaint);
                    if (done) {
                        drawCheckmark(canvas, statusX, centerY, 5f * density, smoothstep(elapsedSeconds, 2.05f, 2.3f), -1);
                    }
                }
                // The label follows the same three phases as the icon.
                CharSequence status = getText(done ? 2132018179 : loading ? 2132018183 : 2132018184);
                drawText(canvas, status, 20f * density + statusX, 4.5f * density + centerY, dp12, textColor, true, screenWidth - statusX - dp40,
                        Paint.Align.LEFT, 1f);
                float infoTop = 68f * density + contentTop;
                rect.set(dp12, infoTop, cardRight, density * 104f + infoTop);
                fillPaint.setColor(cardColor);
                canvas.drawRoundRect(rect, dp16, dp16, fillPaint);
                float infoLeft = 14f * density + dp12;
                CharSequence infoTitle = getText(2132018182);
                float width = rect.width();
                float dp28 = density * 28f;
                drawText(canvas, infoTitle, infoLeft, dp24 + infoTop, dp12, textColor, true, width - dp28, Paint.Align.LEFT, 1f);
                CharSequence infoBody = getText(2132018181);
                float bodyWidth = rect.width() - dp28;
                drawMultilineText(canvas, infoBody, infoLeft, dp32 + infoTop, bodyWidth, density * 10f, secondaryTextColor, false, Layout.Alignment.ALIGN_NORMAL);
                float buttonX = rect.right - 34f * density;
                float buttonY = rect.bottom - dp16;
                float buttonTextSize = density * 11f;
                drawText(canvas, getText(2132018180), buttonX, buttonY, buttonTextSize, iconColor, true, 0f, Paint.Align.CENTER, 1f);
                drawText(canvas, getText(2132018178), buttonX - dp58, buttonY, buttonTextSize, iconColor, true, 0f, Paint.Align.CENTER, 1f);
                // One tap on the right-hand button at 0.9 s, 4dp above its baseline, with a ring
                // at 1.1 s.
                drawRipples(canvas, elapsedSeconds, 0.4f, 2.6f, new float[]{0.9f}, new float[]{buttonX}, new float[]{buttonY - dp4},
                        new float[]{1.1f});
            } else if (step == 2) {
                // From 2.35 s the card shows the ready badge and loses its button.
                boolean ready = elapsedSeconds >= 2.35f;
                float[] buttonPosition = drawCard(canvas, screenWidth, getText(2132017292), getText(ready ? 2132017307 : 2132017301),
                        ready ? dotColor : inactiveColor, ready ? null : getText(2132018972), 0f);
                float dialogIn = smoothstep(elapsedSeconds, 1.05f, 1.3f);
                // The dialog fades in over 1.05–1.3 s and out over 2.05–2.3 s.
                float dialogAlpha = (1f - smoothstep(elapsedSeconds, 2.05f, 2.3f)) * dialogIn;
                float dialogHeight = density * 150f;
                RectF dialog = computeCardBounds(screenWidth, screenHeight, dialogHeight);
                // The two stacked buttons sit around this line: 1dp dividers at −16dp and +16dp,
                // the first label just below the line and the second 36dp below it.
                float buttonsCenterY = dialog.bottom - 52f * density;
                if (dialogAlpha > 0f) {
                    drawScrim(canvas, screenWidth, screenHeight, dialogHeight, dialogAlpha);
                    int layerSave = canvas.saveLayerAlpha(dialog, Math.round(dialogAlpha * 255f));
                    fillPaint.setColor(iconColor);
                    canvas.drawCircle(dialog.centerX(), dp24 + dialog.top, density * 9f, fillPaint);
                    String message = getResources().getString(2132018176, appLabel);
                    float left = dialog.left;
                    float dp16 = density * 16f;
                    float messageTop = dp40 + dialog.top;
                    float messageWidth = dialog.width() - dp32;
                    drawMultilineText(canvas, message, left + dp16, messageTop, messageWidth, 12f * density, textColor, true, Layout.Alignment.ALIGN_CENTER);
                    fillPaint.setColor(trackColor);
                    canvas.drawRect(dialog.left, buttonsCenterY - dp16, dialog.right, buttonsCenterY - density * 15f, fillPaint);
                    float buttonTextSize = density * 11f;
                    drawText(canvas, getText(2132018147), dialog.centerX(), dp4 + buttonsCenterY, buttonTextSize, iconColor, true, 0f, Paint.Align.CENTER, 1f);
                    canvas.drawRect(dialog.left, dp16 + buttonsCenterY, dialog.right, 17f * density + buttonsCenterY, fillPaint);
                    drawText(canvas, getText(2132018155), dialog.centerX(), 36f * density + buttonsCenterY, buttonTextSize, iconColor, true, 0f,
                            Paint.Align.CENTER, 1f);
                    canvas.restoreToCount(layerSave);
                }
                // Taps the card button at 0.7 s and the dialog's upper button at 1.7 s, with rings
                // at 0.9 s and 1.9 s.
                drawRipples(canvas, elapsedSeconds, 0.3f, 2.8f, new float[]{0.7f, 1.7f}, new float[]{buttonPosition[0], dialog.centerX()},
                        new float[]{buttonPosition[1], buttonsCenterY}, new float[]{0.9f, 1.9f});
            } else {
                drawPulseStep(elapsedSeconds, screenWidth, screenHeight, canvas, getContext().getText(2132017292));
            }
        } else {
            if (step == 0) {
                drawIntro(canvas, elapsedSeconds, screenWidth, true);
            } else if (step == 1) {
                drawIntro(canvas, elapsedSeconds, screenWidth, false);
                // The sheet rises over 0.1–0.4 s and drops over 1.7–2.0 s; at full progress its
                // top is 164dp above the screen bottom.
                float sheetIn = smoothstep(elapsedSeconds, 0.1f, 0.4f);
                float sheetProgress = (1f - smoothstep(elapsedSeconds, 1.7f, 2.0f)) * sheetIn;
                if (sheetProgress > 0f) {
                    // Bottom sheet rising over the card
                    fillPaint.setColor(-16777216);
                    fillPaint.setAlpha(Math.round(110f * sheetProgress));
                    canvas.drawRect(0f, 0f, screenWidth, screenBottom, fillPaint);
                    fillPaint.setAlpha(255);
                    float sheetTop = screenHeight - density * 164f * sheetProgress;
                    rect.set(0f, sheetTop, screenWidth, screenBottom);
                    fillPaint.setColor(cardColor);
                    float sheetRadius = 22f * density;
                    canvas.drawRoundRect(rect, sheetRadius, sheetRadius, fillPaint);
                    float padding = 18f * density;
                    CharSequence sheetTitle = getText(2132018175);
                    float contentWidth = screenWidth - 2f * padding;
                    drawText(canvas, sheetTitle, padding, dp30 + sheetTop, 13f * density, textColor, true, contentWidth, Paint.Align.LEFT, 1f);
                    fillPaint.setColor(accentColor);
                    float dp10 = density * 10f;
                    canvas.drawCircle(dp10 + padding, 54f * density + sheetTop, dp10, fillPaint);
                    float dp28 = 28f * density;
                    float labelLeft = dp28 + padding;
                    float labelWidth = contentWidth - dp28;
                    drawText(canvas, this.appLabel, labelLeft, 52f * density + sheetTop, density * 11.5f, textColor, true, labelWidth, Paint.Align.LEFT, 1f);
                    drawText(canvas, getText(2132018173), labelLeft, 66f * density + sheetTop, dp10, secondaryTextColor, false, labelWidth, Paint.Align.LEFT, 1f);
                    // The bar shrinks linearly over 3.6 s, so at 1.8 s half of it remains; it is
                    // drawn only while the sheet is visible.
                    float remaining = 1f - Math.min(1f, elapsedSeconds / 3.6f);
                    fillPaint.setColor(trackColor);
                    float barTop = 84f * density + sheetTop;
                    float barRight = screenWidth - padding;
                    float barBottom = 88f * density + sheetTop;
                    canvas.drawRect(padding, barTop, barRight, barBottom, fillPaint);
                    fillPaint.setColor(iconColor);
                    canvas.drawRect(padding, barTop, contentWidth * remaining + padding, barBottom, fillPaint);
                    float buttonTop = density * 104f + sheetTop;
                    // The two buttons split the content width with a 10dp gap; buttonSplit is the
                    // right edge of the left button.
                    float buttonSplit = (contentWidth - dp10) / 2f + padding;
                    float buttonBottom = dp30 + buttonTop;
                    rect.set(padding, buttonTop, buttonSplit, buttonBottom);
                    strokePaint.setColor(iconColor);
                    strokePaint.setStrokeWidth(1.5f * density);
                    float buttonRadius = density * 15f;
                    canvas.drawRoundRect(rect, buttonRadius, buttonRadius, strokePaint);
                    float buttonTextSize = 11f * density;
                    drawText(canvas, getText(2132018155), rect.centerX(), rect.centerY() + dp4, buttonTextSize, iconColor, true, 0f, Paint.Align.CENTER, 1f);
                    rect.set(dp10 + buttonSplit, buttonTop, barRight, buttonBottom);
                    fillPaint.setColor(iconColor);
                    canvas.drawRoundRect(rect, buttonRadius, buttonRadius, fillPaint);
                    drawText(canvas, getText(2132018160), rect.centerX(), rect.centerY() + dp4, buttonTextSize, contrastColor(iconColor), true, 0f,
                            Paint.Align.CENTER, 1f);
                }
                CharSequence tooltipText = getText(2132018174);
                // The tooltip fades in over 2.1–2.3 s and out over 3.3–3.6 s, after the sheet is
                // gone.
                float tooltipIn = smoothstep(elapsedSeconds, 2.1f, 2.3f);
                drawTooltip(screenWidth, screenHeight, (1f - smoothstep(elapsedSeconds, 3.3f, 3.6f)) * tooltipIn, canvas, tooltipText);
                float padding = density * 18f;
                float gap = 10f * density;
                // The tap target is rebuilt from the fully raised sheet's geometry: the center of
                // the right button, with y = screenHeight − 164dp + 104dp + 15dp, half of its 30dp
                // height. The tap at 1.3 s falls while the sheet is fully up.
                float buttonWidth = (screenWidth - 2f * padding - gap) / 2f;
                drawRipples(canvas, elapsedSeconds, 0.6f, 1.9f, new float[]{1.3f}, new float[]{buttonWidth / 2f + (padding + buttonWidth + gap)},
                        new float[]{density * 119f + (screenHeight - density * 164f)}, new float[]{1.5f});
            } else {
                drawPulseStep(elapsedSeconds, screenWidth, screenHeight, canvas, getContext().getText(2132017288));
            }
        }
        canvas.restoreToCount(save);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // The gesture detector gets the event first; View's own handling runs only when the
        // detector did not consume it.
        return gestureDetector.onTouchEvent(motionEvent) || super.onTouchEvent(motionEvent);
    }

    public final CharSequence getText(int resId) {
        return getContext().getText(resId);
    }

    @Override
    public final boolean performClick() {
        super.performClick();
        // A click restarts the current step from time zero rather than moving to another step.
        goToStep(currentStep);
        return true;
    }

    public void setActive(boolean newState) {
        if (active != newState) {
            // The live time is read before active changes, because getElapsedTime returns the
            // frozen value once active is false.
            if (!newState && animating) {
                elapsedTime = getElapsedTime();
            }
            active = newState;
            handler.removeCallbacks(frameTicker);
            if (newState && animating) {
                // Shifts startTime back so the clock continues: frozen at 1500 ms and resumed at
                // uptime 10000, startTime becomes 8500 and the next read gives 1500 or more.
                startTime = SystemClock.uptimeMillis() - elapsedTime;
                handler.post(frameTicker);
            }
        }
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    /**
     * Dims the whole screen, plus 40dp under the clip, up to alpha 110, then draws the card
     * background scaled about its center from 92% to 100% as fadeAlpha goes from 0 to 1. Callers
     * draw the card contents afterwards using the unscaled bounds.
     */
    public final void drawScrim(Canvas canvas, float viewWidth, float viewHeight, float cardHeight, float fadeAlpha) {
        fillPaint.setColor(-16777216);
        fillPaint.setAlpha(Math.round(110f * fadeAlpha));
        canvas.drawRect(0f, 0f, viewWidth, viewHeight + (40f * density), fillPaint);
        fillPaint.setAlpha(255);

        RectF cardRect = computeCardBounds(viewWidth, viewHeight, cardHeight);

        // For example, fadeAlpha 0.5 gives a scale of 0.96.
        float scale = 0.08f * fadeAlpha + 0.92f;
        float scaledWidth = cardRect.width() * scale;
        float scaledHeight = cardRect.height() * scale;
        float centerX = cardRect.centerX();
        float centerY = cardRect.centerY();

        rect.set(centerX - (scaledWidth / 2f), centerY - (scaledHeight / 2f), centerX + (scaledWidth / 2f), centerY + (scaledHeight / 2f));

        fillPaint.setColor(cardColor);
        fillPaint.setAlpha(Math.round(255f * fadeAlpha));
        float cornerRadius = 20f * density;
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
        fillPaint.setAlpha(255);
    }

    /**
     * Centers a card of the given height vertically, moved 10dp down, never higher than 70dp, plus
     * sheetOffset, with 14dp side margins. A 400dp screen with a 150dp card gives a top of 125 +
     * 10 = 135dp; a 200dp screen gives 35dp, which is clamped to 70dp. It returns a new RectF, so
     * the result survives later helper calls.
     */
    public final RectF computeCardBounds(float viewWidth, float viewHeight, float cardHeight) {
        float density = this.density;
        float availableSpace = (viewHeight - cardHeight) / 2f;
        float offsetY = 10f * density;

        float startY = Math.max(70f * density, availableSpace + offsetY);
        startY += sheetOffset;

        float horizontalPadding = 14f * density;
        float rightEdge = viewWidth - horizontalPadding;

        return new RectF(horizontalPadding, startY, rightEdge, startY + cardHeight);
    }

    /**
     * Final success screen: the ready card, then a success circle that overshoots as it grows, a
     * fading ring with eight particles, and a check drawn on the circle.
     */
    public final void drawPulseStep(float elapsedSeconds, float viewWidth, float viewHeight, Canvas canvas, CharSequence title) {
        drawCard(canvas, viewWidth, title, getText(2132017307), dotColor, null, 0f);

        float density = this.density;
        // The circle is centered halfway between 122dp and the bottom of the screen.
        float centerYPos = (122f * density + viewHeight) / 2f;
        float buttonCenterX = viewWidth / 2f;

        float transitionProgress = smoothstep(elapsedSeconds, 0.15f, 0.55f);
        // Before 0.15 s only the card is shown.
        if (transitionProgress <= 0f) {
            return;
        }

        // Between 0.5 s and 1.3 s the ring grows from 30dp to 60dp and fades from alpha 200, while
        // eight particles at 45° steps, turned by 0.3 rad, move outward from 36dp to 70dp.
        float pulseProgress = smoothstep(elapsedSeconds, 0.5f, 1.3f);

        if (pulseProgress > 0f && pulseProgress < 1f) {
            strokePaint.setColor(dotColor);
            float fade = 1f - pulseProgress;
            strokePaint.setAlpha(Math.round(200f * fade));
            strokePaint.setStrokeWidth(3f * density);
            canvas.drawCircle(buttonCenterX, centerYPos, (pulseProgress * 30f + 30f) * density, strokePaint);
            strokePaint.setAlpha(255);

            fillPaint.setColor(accentColor);
            fillPaint.setAlpha(Math.round(fade * 255f));
            for (int i = 0; i < 8; i++) {
                double angle = i * 6.283185307179586d / 8.0d + 0.3d;
                float dist = (34f * pulseProgress + 36f) * density;
                float particleX = ((float) Math.cos(angle)) * dist + buttonCenterX;
                float particleY = ((float) Math.sin(angle)) * dist + centerYPos;
                canvas.drawCircle(particleX, particleY, 2.5f * density, fillPaint);
            }
            fillPaint.setAlpha(255);
        }

        // Overshooting ease-out for the success circle
        float bounceProgress = transitionProgress - 1f;
        // With p = progress − 1, the scale is (2.7p + 1.7)p² + 1. It is 0 at progress 0 and 1 at
        // progress 1, and at progress 0.7 it is 0.89 × 0.09 + 1 ≈ 1.08, slightly larger than the
        // final size.
        float bouncePhysics = (2.7f * bounceProgress + 1.7f) * (bounceProgress * bounceProgress) + 1f;

        fillPaint.setColor(dotColor);
        float buttonSize = density * 30f;
        canvas.drawCircle(buttonCenterX, centerYPos, buttonSize * bouncePhysics, fillPaint);

        float checkSize = density * 15f;
        // The check draws over 0.45–0.8 s in white on the circle.
        float checkProgress = smoothstep(elapsedSeconds, 0.45f, 0.8f);
        drawCheckmark(canvas, buttonCenterX, centerYPos, checkSize, checkProgress, -1);
    }

    /**
     * Draws the simulated finger: it moves between the given tap positions at the given times and shows a ring
     * for each entry of {@code ringTimes}. Returns the finger's opacity.
     */
    public final float drawRipples(Canvas canvas, float elapsedSeconds, float startTime, float endTime, float[] triggerTimes, float[] xPositions, float[] yPositions, float[] ringTimes) {
        // The finger fades in over 0.3 s from startTime and out over 0.3 s from endTime.
        // triggerTimes must not be empty, and the position arrays must be at least as long as
        // triggerTimes.
        float appearProgress = smoothstep(elapsedSeconds, startTime, startTime + 0.3f);
        float alpha = (1f - smoothstep(elapsedSeconds, endTime, 0.3f + endTime)) * appearProgress;

        // A hidden finger draws nothing at all, not even rings whose times fall in the window.
        if (alpha <= 0f) {
            return 0f;
        }

        float density = this.density;
        // The finger starts 26dp right of and 36dp below the first target and eases onto it by
        // triggerTimes[0].
        float currentX = (1f - smoothstep(elapsedSeconds, startTime, triggerTimes[0])) * (26f * density) + xPositions[0];
        float currentY = (1f - smoothstep(elapsedSeconds, startTime, triggerTimes[0])) * (36f * density) + yPositions[0];

        // Each later target has a move window that ends at its trigger time and starts at the
        // later of 0.15 s after the previous trigger and 0.5 s before this one; for triggers at
        // 0.7 s and 2.2 s that is 1.7–2.2 s. Once a window starts, its position replaces the
        // earlier one.
        for (int i = 1; i < triggerTimes.length; i++) {
            int previous = i - 1;
            float moveProgress = smoothstep(elapsedSeconds, Math.max(triggerTimes[previous] + 0.15f, triggerTimes[i] - 0.5f), triggerTimes[i]);

            if (moveProgress > 0f) {
                currentX = (xPositions[i] - xPositions[previous]) * moveProgress + xPositions[previous];
                currentY = (yPositions[i] - yPositions[previous]) * moveProgress + yPositions[previous];
            }
        }

        float pressIntensity = 0f;

        for (int i = 0; i < ringTimes.length; i++) {
            // Each ring lasts 0.55 s, growing from 11dp to 29dp, and its alpha falls from 200
            // scaled by the finger's opacity.
            float timeFromRing = elapsedSeconds - ringTimes[i];
            float ringProgress = timeFromRing / 0.55f;

            if (ringProgress >= 0f && ringProgress < 1f) {
                strokePaint.setColor(accentColor);
                strokePaint.setStrokeWidth(2f * density);
                strokePaint.setAlpha(Math.round((1f - ringProgress) * 200f * alpha));
                canvas.drawCircle(currentX, currentY, (ringProgress * 18f + 11f) * density, strokePaint);
                strokePaint.setAlpha(255);
            }

            // Press intensity ramps up over the 0.07 s before a ring time and down over the 0.14 s
            // after it; 0.07 s after a ring it is 0.5. The strongest ring wins.
            if (timeFromRing > -0.07f && timeFromRing < 0.14f) {
                float intensity = timeFromRing < 0f ? (timeFromRing + 0.07f) / 0.07f : 1f - (timeFromRing / 0.14f);
                pressIntensity = Math.max(pressIntensity, intensity);
            }
        }

        // A full press shrinks the 13dp finger by 15% to about 11dp and raises the fill from 16%
        // to 38% of the finger's opacity.
        float effectiveRadius = (1f - (0.15f * pressIntensity)) * (13f * density);

        fillPaint.setColor(accentColor);
        float fullAlpha = 255f * alpha;
        fillPaint.setAlpha(Math.round((pressIntensity * 0.22f + 0.16f) * fullAlpha));
        canvas.drawCircle(currentX, currentY, effectiveRadius, fillPaint);

        float borderWidth = density * 2.2f;
        strokePaint.setColor(accentColor);
        strokePaint.setStrokeWidth(borderWidth);
        strokePaint.setAlpha(Math.round(fullAlpha));
        canvas.drawCircle(currentX, currentY, effectiveRadius, strokePaint);
        strokePaint.setAlpha(255);

        return alpha;
    }

    public final boolean isFinished() {
        // True only when the clock is stopped but not paused, the last step is shown and the
        // frozen time has reached that step's duration.
        return !animating && !paused && currentStep == scenario.stepDurations.length - 1 && elapsedTime >= scenario.stepDurations[currentStep];
    }

    /**
     * Draws nothing for null text or opacity at or below 0. The alpha is the color's own alpha
     * times opacity capped at 1, so an opaque color at 0.5 gives 128. A positive maxWidth
     * ellipsizes at the end. Alignment and alpha are reset afterwards; size, typeface and color
     * stay set.
     */
    public final void drawText(Canvas canvas, CharSequence text, float x, float y, float textSize, int color, boolean bold, float maxWidth, Paint.Align align, float opacity) {
        if (opacity <= 0f || text == null) {
            return;
        }

        textPaint.setTextSize(textSize);
        textPaint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textPaint.setColor(color);

        float baseAlpha = Color.alpha(color) * Math.min(1f, opacity);
        textPaint.setAlpha(Math.round(baseAlpha));

        textPaint.setTextAlign(align);

        CharSequence displayText = text;
        if (maxWidth > 0f) {
            displayText = TextUtils.ellipsize(text, textPaint, maxWidth, TextUtils.TruncateAt.END);
        }

        canvas.drawText(displayText, 0, displayText.length(), x, y, textPaint);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAlpha(255);
    }

    public final StaticLayout buildLayout(CharSequence text, float width, float textSize, int color, boolean bold, Layout.Alignment alignment) {
        // Rounds the width and keeps it at least 1 pixel, so StaticLayout never gets a zero or
        // negative width.
        int safeWidth = Math.max(1, Math.round(width));
        // The key uses the text's string form, so texts with the same characters but different
        // spans share one entry.
        String cacheKey = text + "|" + safeWidth + "|" + textSize + "|" + color + "|" + bold + "|" + alignment;

        HashMap<String, StaticLayout> cache = this.layoutCache;
        StaticLayout layout = cache.get(cacheKey);
        if (layout == null) {
            // Each cached layout gets its own TextPaint, because the layout keeps using the paint
            // it was built with and the shared textPaint changes on every call.
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(textSize);
            paint.setColor(color);
            paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

            // Up to four lines with 1.5dp extra spacing; longer text is ellipsized at the end of
            // the fourth line.
            layout = StaticLayout.Builder
                    .obtain(text, 0, text.length(), paint, safeWidth)
                    .setAlignment(alignment)
                    .setLineSpacing(this.density * 1.5f, 1f)
                    .setMaxLines(4)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .build();

            cache.put(cacheKey, layout);
            return layout;
        }

        return layout;
    }

    /**
     * Draws a 42dp pill with a bold title and a toggle that is fully on, and returns startY plus
     * 52dp as the start of the next element.
     */
    public final float drawHeaderBar(Canvas canvas, float startY, float viewWidth, CharSequence title) {
        float density = this.density;
        float margin = 10f * density;

        rect.set(margin, startY + (4f * density), viewWidth - margin, startY + (46f * density));

        int headerColor = ColorUtil.withAlpha(iconColor, 48);
        fillPaint.setColor(headerColor);

        float cornerRadius = 21f * density;
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);

        float textYOffset = 29.5f * density;
        float textXOffset = 24f * density;
        float maxTextWidth = viewWidth - (90f * density);

        drawText(canvas, title, textXOffset, startY + textYOffset, 12f * density, textColor, true, maxTextWidth, Paint.Align.LEFT, 1f);

        float toggleX = viewWidth - (34f * density);
        float toggleY = startY + (25f * density);
        drawToggle(canvas, toggleX, toggleY, 1f);

        float verticalSpacing = 52f * density;
        return startY + verticalSpacing;
    }

    /**
     * Draws the mock status bar: a label at the left, a dot at the center and two small shapes at
     * the right. It always returns 22dp, whatever the width is.
     */
    public final float drawTitle(Canvas canvas, float viewWidth) {
        float textYOffset = 14f * density;
        drawText(canvas, getText(2132018185), 16f * density, textYOffset, 9.5f * density, textColor, true, 0f, Paint.Align.LEFT, 1f);

        // This local shadows the dotColor field and takes the frame's panelColor, so the dot
        // matches the frame.
        int dotColor = panelColor;
        fillPaint.setColor(dotColor);
        float dotRadius = 4f * density;
        float dotY = 10f * density;
        canvas.drawCircle(viewWidth / 2f, dotY, dotRadius, fillPaint);

        fillPaint.setColor(textColor);
        path.reset();
        float pathX = viewWidth - (40f * density);
        float pathY = 6f * density;
        float pathSize = 5f * density;

        path.moveTo(pathX, pathY);
        path.lineTo(pathX + (10f * density), pathY);
        path.lineTo(pathX + pathSize, textYOffset);
        path.close();
        canvas.drawPath(path, fillPaint);

        rect.set((viewWidth - (26f * density)), (7f * density), (viewWidth - (14f * density)), (13f * density));
        float cornerRadius = 1.5f * density;
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
        return 22f * density;
    }

    public final void drawToggle(Canvas canvas, float centerX, float centerY, float progress) {
        float density = this.density;
        float width = 30f * density;
        float height = 17f * density;
        rect.set(centerX - (width / 2f), centerY - (height / 2f), centerX + (width / 2f), centerY + (height / 2f));

        // The track blends from trackColor toward iconColor as progress rises, and an outline
        // fades out over the same range.
        int trackColor = ColorUtil.blendColor(this.trackColor, progress, iconColor);
        fillPaint.setColor(trackColor);
        canvas.drawRoundRect(rect, height / 2f, height / 2f, fillPaint);

        if (progress < 1f) {
            strokePaint.setColor(secondaryTextColor);
            strokePaint.setAlpha(Math.round((1f - progress) * 255f));
            strokePaint.setStrokeWidth(1.2f * density);
            canvas.drawRoundRect(rect, height / 2f, height / 2f, strokePaint);
            strokePaint.setAlpha(255);
        }

        // The thumb moves 14dp from the left to the right position, grows from a 4.5dp to a 6.5dp
        // radius, and switches color once progress passes 0.5.
        int thumbColor = progress > 0.5f ? contrastColor(iconColor) : secondaryTextColor;
        fillPaint.setColor(thumbColor);
        float thumbX = centerX - (7f * density) + (14f * density * progress);
        float thumbRadius = (progress * 2f + 4.5f) * density;
        canvas.drawCircle(thumbX, centerY, thumbRadius, fillPaint);
    }

    public final void drawSpinner(Canvas canvas, float centerX, float centerY, float radius, float elapsedSeconds, int color) {
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(density * 2f);
        rect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        float rotationSpeed = 400f;

        // The arc turns at 400° per second and is wrapped at 360°, so at 1.0 s it starts at 40°;
        // the 270° sweep leaves a 90° gap.
        float startAngle = (elapsedSeconds * rotationSpeed) % 360f;
        float sweepAngle = 270f;

        canvas.drawArc(rect, startAngle, sweepAngle, false, strokePaint);
    }

    /** Draws a checkmark whose two strokes grow in as {@code progress} goes from 0 to 1. */
    public final void drawCheckmark(Canvas canvas, float centerX, float centerY, float size, float progress, int color) {
        if (progress <= 0f) {
            return;
        }
        strokePaint.setColor(color);
        // The stroke is 28% of the size but never thinner than 1.6dp.
        strokePaint.setStrokeWidth(Math.max(density * 1.6f, 0.28f * size));
        float startX = centerX - 0.9f * size;
        float cornerX = centerX - 0.25f * size;
        float cornerY = 0.65f * size + centerY;
        float endX = centerX + size;
        float endY = centerY - size * 0.7f;
        // The short stroke uses the first 40% of progress and the long stroke the remaining 60%:
        // at 0.7 the first stroke is complete and the second is half drawn.
        float firstStroke = Math.min(1f, progress / 0.4f);
        canvas.drawLine(startX, centerY, (cornerX - startX) * firstStroke + startX, (cornerY - centerY) * firstStroke + centerY, strokePaint);
        if (progress > 0.4f) {
            float secondStroke = (progress - 0.4f) / 0.6f;
            canvas.drawLine(cornerX, cornerY, (endX - cornerX) * secondStroke + cornerX, (endY - cornerY) * secondStroke + cornerY, strokePaint);
        }
    }

    public final float drawArrowLabel(Canvas canvas, float startY, float viewWidth, CharSequence labelText) {
        int color = textColor;
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(1.6f * density);

        float arrowBaseX = 18f * density;
        float lineCenterY = startY + (20f * density);
        float hLineLength = 11f * density;
        float vLineLength = 5f * density;

        canvas.drawLine(arrowBaseX, lineCenterY, arrowBaseX + hLineLength, lineCenterY, strokePaint);
        canvas.drawLine(arrowBaseX, lineCenterY, arrowBaseX + vLineLength, lineCenterY - vLineLength, strokePaint);
        float textBaseline = lineCenterY + vLineLength;
        canvas.drawLine(arrowBaseX, lineCenterY, arrowBaseX + vLineLength, textBaseline, strokePaint);

        // An empty label draws only the arrow; a label starts 44dp from the left and is ellipsized
        // 56dp before the right edge.
        if (labelText.length() > 0) {
            float textLeft = 44f * density;
            float horizontalPadding = 56f * density;
            float maxTextWidth = viewWidth - horizontalPadding;

            drawText(canvas, labelText, textLeft, textBaseline, 14f * density, textColor, false, maxTextWidth, Paint.Align.LEFT, 1f);
        }

        // Return the next Y coordinate. (startY + 40dp)
        return startY + (40f * density);
    }

    /**
     * Summary screen: header bar and rows, one of which is highlighted and tapped, and then a
     * result card opens over a scrim. With triggerAnimation false no finger is drawn, which is how
     * the notification step reuses the finished screen.
     */
    public final void drawSummary(Canvas canvas, float elapsedSeconds, float viewWidth, float viewHeight, boolean triggerAnimation) {
        float headerY = drawHeaderBar(canvas, drawArrowLabel(canvas, drawTitle(canvas, viewWidth), viewWidth, getText(2132018190)), viewWidth, getText(2132018189));

        headerY = drawListItem(canvas, headerY, viewWidth, getText(2132018162), getText(2132018163), -1f, 0f);
        headerY = drawListItem(canvas, headerY, viewWidth, getText(2132018171), null, -1f, 0f);

        CharSequence highlightedTitle = getText(2132018166);
        // The highlight fades in over 0.5–0.8 s and out over 1.2–1.5 s, and the card opens over
        // 1.2–1.45 s, so the card replaces the highlight.
        float itemAppearProgress = smoothstep(elapsedSeconds, 0.5f, 0.8f);
        float itemFadeProgress = 1f - smoothstep(elapsedSeconds, 1.2f, 1.5f);
        float totalOpacity = itemFadeProgress * itemAppearProgress;

        drawListItem(canvas, headerY, viewWidth, highlightedTitle, null, -1f, totalOpacity);

        float openCardSmooth = smoothstep(elapsedSeconds, 1.2f, 1.45f);
        float density = this.density;

        if (openCardSmooth > 0f) {
            float cardContentHeight = density * 158f;
            RectF cardBounds = computeCardBounds(viewWidth, viewHeight, cardContentHeight);

            drawScrim(canvas, viewWidth, viewHeight, cardContentHeight, openCardSmooth);

            int scrimAlpha = Math.round(openCardSmooth * 255f);
            // The card text is drawn into an alpha layer, so it fades together with the scrim's
            // card background.
            int saveCount = canvas.saveLayerAlpha(cardBounds, scrimAlpha);

            float contentPadding = 18f * density;
            float textLeft = cardBounds.left + contentPadding;
            float widthPadding = density * 36f;

            drawText(canvas, getText(2132018172), textLeft, cardBounds.top + (28f * density), 12.5f * density, textColor, true, cardBounds.width() - widthPadding, Paint.Align.LEFT, 1f);

            float summaryTextSize = 10f * density;
            drawText(canvas, getText(2132018168), textLeft, cardBounds.top + (52f * density), summaryTextSize, secondaryTextColor, false, cardBounds.width() - widthPadding, Paint.Align.LEFT, 1f);

            float boldTextSize = 21f * density;
            drawText(canvas, getText(2132018169), textLeft, cardBounds.top + (80f * density), boldTextSize, iconColor, true, 0f, Paint.Align.LEFT, 1f);

            drawText(canvas, getText(2132018162), textLeft, cardBounds.top + (104f * density), summaryTextSize, secondaryTextColor, false, cardBounds.width() - widthPadding, Paint.Align.LEFT, 1f);

            float footerY = cardBounds.top + (118f * density);
            drawText(canvas, getText(2132018170), textLeft, footerY, summaryTextSize, textColor, false, cardBounds.width() - widthPadding, Paint.Align.LEFT, 1f);

            float okTextX = cardBounds.right - (34f * density);
            float okTextY = cardBounds.bottom - (16f * density);
            drawText(canvas, getText(2132018154), okTextX, okTextY, 11f * density, iconColor, true, 0f, Paint.Align.CENTER, 1f);

            canvas.restoreToCount(saveCount);
        }

        if (triggerAnimation) {
            float[] triggerTimes = {0.8f};
            float[] triggerX = {viewWidth * 0.5f};
            // headerY is the top of the highlighted row, which has no description and is 42dp
            // tall, so 21dp below it is its center; the tap lands at 0.8 s with its ring at 1.0 s.
            float[] triggerY = {headerY + (21f * density)};
            float[] ringTimes = {1.0f};
            float duration = 1.6f;
            float appearProgress = 0.3f;

            drawRipples(canvas, elapsedSeconds, appearProgress, duration, triggerTimes, triggerX, triggerY, ringTimes);
        }
    }

    public final void drawTooltip(float viewWidth, float viewHeight, float bubbleProgress, Canvas canvas, CharSequence text) {
        if (bubbleProgress <= 0f) {
            return;
        }

        float density = this.density;
        float textSize = 9.5f * density;
        // The text width is the screen minus 60dp; the bubble spans 18dp margins, and translating
        // the text 30dp leaves a 12dp inset on each side.
        float maxWidth = (viewWidth - (36f * density)) - (24f * density);

        StaticLayout layout = buildLayout(text, maxWidth, textSize, Color.WHITE, false, Layout.Alignment.ALIGN_CENTER);
        // The bubble is the text height plus 14dp, sits 26dp above the screen bottom and is fully
        // rounded with half its height as radius.
        float bubbleHeight = 14f * density + layout.getHeight();
        float rangeY = viewHeight - (26f * density) - bubbleHeight;
        float margin = 18f * density;

        rect.set(margin, rangeY, viewWidth - margin, rangeY + bubbleHeight);

        fillPaint.setColor(tooltipColor);
        // The bubble alpha tops out at 240, so it stays slightly translucent even when fully
        // shown.
        fillPaint.setAlpha(Math.round(240f * bubbleProgress));

        float bubbleRadius = bubbleHeight / 2f;
        canvas.drawRoundRect(rect, bubbleRadius, bubbleRadius, fillPaint);
        fillPaint.setAlpha(255);

        // The text goes into an alpha layer because the cached layout carries a fixed white paint
        // and cannot take the fade itself.
        int saveCount = canvas.saveLayerAlpha(rect, Math.round(bubbleProgress * 255f));

        float textXOffset = 30f * density;
        float textYOffset = (7f * density) + rangeY;
        canvas.translate(textXOffset, textYOffset);
        layout.draw(canvas);

        canvas.restoreToCount(saveCount);
    }

    public final void goToStep(int targetStep) {
        // Clamps the target into range: −1 becomes 0, and 9 becomes 3 when the scenario has four
        // steps.
        currentStep = Math.max(0, Math.min(scenario.stepDurations.length - 1, targetStep));

        handler.removeCallbacks(frameTicker);

        // With animations enabled the clock restarts from now; if the view is inactive no tick is
        // posted and elapsedTime is zeroed, so a later setActive(true) starts the step from zero.
        if (AnimationHelper.animationsEnabled()) {
            animating = true;
            paused = false;
            startTime = SystemClock.uptimeMillis();
            if (active) {
                handler.post(frameTicker);
            } else {
                elapsedTime = 0L;
            }
        } else {
            // With animations disabled, a single frame is shown at the time taken from stepTimes
            // for this step.
            animating = false;
            paused = true;
            long[] stepDurations = scenario.stepTimes;
            elapsedTime = stepDurations[currentStep];
        }

        // The hosting screen is refreshed before the redraw, so its texts and icon match the new
        // step and clock state.
        updateViews();
        invalidate();
    }

    /**
     * Does nothing without a listener. It reads the hosting screen through the listener, writes
     * the step counter as step+1 of the step count, animates in the step's title and body, sets
     * the content description and the control icon, and restyles the step indicators.
     */
    public final void updateViews() {
        GuideListener guideListener = this.listener;
        if (guideListener != null) {
            Object[] stepArgs = new Object[2];
            int currentStep = this.currentStep;
            boolean animating = this.animating;
            BackendSetupBase screen = (BackendSetupBase) getContext();
            GuideMode scenario = screen.setupGuideView.scenario;

            stepArgs[0] = currentStep + 1;
            long[] stepDurations = scenario.stepDurations;
            int[] titleIds = scenario.titleIds;
            stepArgs[1] = stepDurations.length;
            screen.subtitleView.setText(screen.getString(2132017282, stepArgs));

            CharSequence description = screen.getText(scenario.bodyIds[currentStep]);

            // Under this SDK check, the first step of the INTRO scenario shows a different body
            // text.
            if (scenario == GuideMode.INTRO && currentStep == 0 && Build.VERSION.SDK_INT < 37) {
                description = screen.getText(2132017708);
            }

            AnimationHelper.animateTextChange(screen.titleView, screen.getText(titleIds[currentStep]));
            AnimationHelper.animateTextChange(screen.descriptionView, description);

            screen.setupGuideView.setContentDescription(screen.getText(titleIds[currentStep]) + ". " + description);

            boolean finished = screen.setupGuideView.isFinished();
            // The icon and its description follow the same three states: animating, finished, or
            // neither.
            int controlIcon = animating ? 2131230984 : finished ? 2131230986 : 2131230985;

            screen.guideButton.setIconResource(controlIcon);

            int announcementId = animating ? 2132017279 : finished ? 2132017281 : 2132017280;
            screen.guideButton.setContentDescription(screen.getText(announcementId));

            int activeIndicatorColor = ThemeHelper.resolveColorAttr(screen, inc.trilokia.gfxtool.R.attr.a2130968845);
            int activeTextColor = ThemeHelper.resolveColorAttr(screen, inc.trilokia.gfxtool.R.attr.a2130968827);
            int outlineColor = ThemeHelper.resolveColorAttr(screen, inc.trilokia.gfxtool.R.attr.a2130968844);
            int pendingTextColor = ThemeHelper.resolveColorAttr(screen, inc.trilokia.gfxtool.R.attr.a2130969123);

            float density = screen.getResources().getDisplayMetrics().density;

            // Counts only indicator TextViews, so connector views between them do not shift the
            // step index.
            int effectiveIndex = 0;

            // Step indicators are numbered TextViews separated by connector views
            for (int i = 0; i < screen.stepIndicatorLayout.getChildCount(); i++) {
                View child = screen.stepIndicatorLayout.getChildAt(i);

                if (child instanceof TextView) {
                    TextView numberDot = (TextView) child;
                    GradientDrawable bgStyle = new GradientDrawable();
                    // Oval shape (GradientDrawable.OVAL) for the numbered dot.
                    bgStyle.setShape(1);

                    boolean isActive = effectiveIndex == currentStep;
                    if (isActive) {
                        bgStyle.setColor(activeIndicatorColor);
                        numberDot.setTextColor(activeTextColor);
                        // Only animate the dot when it just became the active one
                        if (numberDot.getTag() == null || !(Boolean) numberDot.getTag()) {
                            AnimationHelper.popIn(numberDot);
                        }
                    } else if (effectiveIndex < currentStep) {
                        // Earlier steps get a faint filled dot (accent at alpha 64) with
                        // accent-colored numbers.
                        int previousColor = ColorUtil.withAlpha(activeIndicatorColor, 64);
                        bgStyle.setColor(previousColor);
                        numberDot.setTextColor(activeIndicatorColor);
                    } else {
                        // Later steps get a transparent dot with a 1.5dp outline.
                        bgStyle.setColor(0);
                        int borderWidth = Math.round(1.5f * density);
                        bgStyle.setStroke(borderWidth, outlineColor);
                        numberDot.setTextColor(pendingTextColor);
                    }

                    numberDot.setTag(Boolean.valueOf(isActive));
                    numberDot.setBackground(bgStyle);
                    effectiveIndex++;
                } else if (child.getLayoutParams().height > 0) {
                    int connectorColor = (effectiveIndex <= currentStep) ? activeIndicatorColor : outlineColor;
                    child.setBackgroundColor(connectorColor);
                }
            }
        }
    }

    /**
     * Draws the cached layout with its top-left corner at baseX, startY and returns its height in
     * pixels, so callers can place content below it.
     */
    public final float drawMultilineText(Canvas canvas, CharSequence text, float baseX, float startY, float maxWidth, float textSize, int color, boolean bold, Layout.Alignment align) {
        StaticLayout layout = buildLayout(text, maxWidth, textSize, color, bold, align);
        int saveCount = canvas.save();
        canvas.translate(baseX, startY);
        layout.draw(canvas);
        canvas.restoreToCount(saveCount);
        return layout.getHeight();
    }

    public final long getElapsedTime() {
        // The live clock is used only while animating and active; otherwise the frozen elapsedTime
        // is returned.
        if (!animating || !active) {
            return elapsedTime;
        }
        return SystemClock.uptimeMillis() - startTime;
    }
}
