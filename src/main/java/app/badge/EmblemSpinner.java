/*
 * Builds per-path render entries and glow sprites from an EmblemMotion description and animates
 * them on a canvas. setState stores the motion and colours and, once the view has a size, rebuilds
 * through setDimensions when the motion or theme changes. setDimensions maps a 96-unit design box
 * into the view, recycles the old glow bitmaps and creates one AdRefresher and one GlowSprite slot
 * per path. Each frame, drawEmblem reads the EmblemView's progress, reading progress, phase and
 * pace and layers intro, tint, dip, spin, pulse and orbit effects per path before handing each
 * path to PathRenderer.
 */
package app.badge;

import android.graphics.Canvas;
import android.graphics.Matrix;

import app.blur.BlurParams;
import app.blur.EmblemMotion;
import inc.trilokia.gfxtool.core.ui.EmblemView;

// Draws the emblem's vector paths with intro, spin and pulse motion.
public final class EmblemSpinner extends UiStyles {

   /**
    * particles and bitmaps are parallel arrays, bitmaps[i] being the glow for particles[i] or
    * null; both start empty so drawEmblem returns early until a state and size exist.
    */
   public AdRefresher[] particles = new AdRefresher[0];
   public GlowSprite[] bitmaps = new GlowSprite[0];
   public int width;
   public int height;
   public float centerX;
   public float centerY;
   /**
    * dotX and dotY are the pulse pivot in view pixels.
    */
   public float dotX;
   public float dotY;
   /**
    * View pixels per design unit.
    */
   public float scale;

   public EmblemMotion state;
   public int colorA;
   public int colorB;
   public boolean dark;

   public final void setState(EmblemMotion state, int colorA, int colorB, boolean dark) {
      // the sprites depend on the state and the theme, so rebuild them on a change
      boolean recolor = state != this.state || dark != this.dark;
      this.state = state;
      this.colorA = colorA;
      this.colorB = colorB;
      this.dark = dark;
      // Before the first setDimensions call width is 0 and there is nothing built to refresh, so
      // only the fields are stored.
      if (recolor && width > 0) setDimensions(width, height);
   }

   @Override
   public final void setDimensions(int width, int height) {
      this.width = width;
      this.height = height;
      // Old glow bitmaps are recycled before the arrays are replaced, including on the
      // early-return path below.
      for (GlowSprite bitmap : bitmaps)
         if (bitmap != null) bitmap.bitmap.recycle();
      if (state == null || width <= 0 || height <= 0) {
         particles = new AdRefresher[0];
         bitmaps = new GlowSprite[0];
         return;
      }
      // For a 200 by 300 view, scale is 200 / 96 ≈ 2.083 and the translation is (100 - 100, 150 -
      // 100) = (0, 50), centring the square design box.
      scale = Math.min(width, height) / 96f;
      centerX = width / 2f;
      centerY = height / 2f;
      var matrix = new Matrix();
      matrix.setScale(scale, scale);
      matrix.postTranslate(centerX - 48f * scale, centerY - 48f * scale);
      // pulse pivot mapped into view space
      float[] points = { state.speed, state.pulseAmount };
      matrix.mapPoints(points);
      dotX = points[0];
      dotY = points[1];
      particles = PathRenderer.createPathEntries(state.layers, matrix);
      bitmaps = new GlowSprite[particles.length];
      // Sprites are built with white as the first value, while drawEmblem uses the view's ink
      // instead.
      GaugeReading resolver = new GaugeReading(0xFFFFFFFF, colorA, colorB, dark);
      for (int i = 0; i < particles.length; i++)
         bitmaps[i] = GlowSprite.createGlow(particles[i], resolver, scale);
   }

   @Override
   public final long getStartTime() {
      // 1200 without a state, 2600 when any path spins, otherwise 2200 when loopCount is 2 and
      // 1800 in every other case.
      if (state == null) return 1200;
      for (boolean spin : state.spin)
         if (spin) return 2600;
      return state.loopCount == 2 ? 2200 : 1800;
   }

   @Override
   public final long getEndTime() {
      return 600;
   }

   /**
    * Values below 0 become 0 and above 1 become 1, e.g. -0.2 gives 0 and 1.3 gives 1.
    */
   public static float clamp01(float value) {
      if (value < 0) return 0;
      return value > 1 ? 1 : value;
   }

   @Override
   public final void drawEmblem(Canvas canvas, EmblemView view) {
      if (state == null || particles.length == 0) return;
      GaugeReading fixedResolver = new GaugeReading(view.ink, colorA, colorB, dark);
      float progress = view.progress;
      float readProgress = view.readProgress;
      float label = RingEffect.progressEase(view.pace, readProgress, view.phase);
      boolean dynamic = view.hasLabel();
      // Counts paths that take part in the reading dip; the max with 1 keeps the later division by
      // orderTotal away from zero.
      int orderCount = 0;
      for (int index : state.order)
         if (index >= 0) orderCount++;
      int orderTotal = Math.max(1, orderCount);
      for (int i = 0; i < particles.length; i++) {
         AdRefresher particle = particles[i];
         BlurParams params = (BlurParams) particle.state;
         // Capping the stagger index at 9 bounds the start delay, e.g. in the staggered style path
         // 9 and every later one starts fading at progress 0.36.
         int order = Math.min(i, 9);
         // intro alpha, glow alpha, growth and vertical rise per intro style
         float alpha;
         float glowAlpha;
         float slide;
         float scaleEase;
         // Example: at progress 0.4 alpha is 0.4 / 0.8 = 0.5 while the path is still sliding down
         // toward its rest position.
         if (state.frames == 2) { // fade in while dropping a few pixels
            alpha = clamp01(progress / 0.8f);
            float drop = 1
                  - AnimationHelper.enterInterpolator.getInterpolation(clamp01(progress));
            slide = drop * 6f * scale;
            scaleEase = 1;
            glowAlpha = alpha;
         }
         else if (state.frames == 1) { // staggered fade in path order
            alpha = clamp01((progress - order * 0.04f) / 0.8f);
            glowAlpha = alpha;
            scaleEase = 1;
            slide = 0;
         }
         else if (!(params.stroke != null && params.fill == null
               && params.dashArray == null)) { // late fade in path order
            scaleEase = 1;
            slide = 0;
            alpha = clamp01((progress - 0.55f - order * 0.03f) / 0.4f);
            glowAlpha = alpha;
         }
         else { // stroke-only paths grow in, their glow fades in later
            // Undashed stroke-only paths are fully opaque from the start and become visible by
            // growing through scaleEase instead of fading.
            scaleEase = AnimationHelper.enterInterpolator
                  .getInterpolation(clamp01((progress - order * 0.067f) / 0.7f));
            glowAlpha = clamp01((progress - 0.55f - order * 0.03f) / 0.4f);
            alpha = 1;
            slide = 0;
         }
         // paths whose fill or stroke is of kind 1 take the dynamic colour
         boolean tinted = params.fill != null && params.fill.kind == 1
               || params.stroke != null && params.stroke.kind == 1;
         // Tint pulsing applies only when loopCount is 0; tinting by dynamic colour below does not
         // depend on it.
         boolean converted = tinted && state.loopCount == 0;
         // tinted paths follow the label: glowing ones pulse their glow, others their alpha
         float flash = 1;
         if (converted) {
            if (bitmaps[i] != null) {
               // For label values from 0 to 1 the glow flashes between 0.55 and 1 of its strength;
               // paths without a glow vary their alpha between 0.85 and 1 instead.
               flash = 0.55f + 0.45f * label;
            }
            else alpha *= 0.85f + 0.15f * label;
         }
         // brief dip and recovery in turn order while reading
         int delay = state.order[i];
         if (delay >= 0 && readProgress >= 0) {
            float local = readProgress - 0.32f / orderTotal * delay;
            if (local >= 0 && local < 0.08f)
               alpha *= 1 - 0.82f * (local / 0.08f);
            else if (local >= 0.08f && local < 0.3f)
               alpha *= 0.18f + 0.82f * ((local - 0.08f) / 0.22f);
         }
         // Each path's translate and rotations are undone after drawing so they never accumulate
         // onto the next path.
         int save = canvas.save();
         if (slide != 0) canvas.translate(0, slide);
         if (state.spin[i]) {
            // Continuous spin at 225 degrees per unit of phase when enabled and not still,
            // otherwise two eased full turns across a reading, and no rotation outside a reading.
            float spin = state.enabled && view.pace != MotionMode.STILL
                  ? 225 * view.phase
                  : (readProgress >= 0
                        ? 720f * AnimationHelper.exitInterpolator.getInterpolation(readProgress)
                        : 0);
            canvas.rotate(spin, centerX, centerY);
         }
         if (state.pulse[i] && readProgress >= 0) {
            float factor;
            // Pulse curve: rises to its peak by 0.35, swings past zero to -0.12 at 0.6, back to
            // 0.05 at 0.78 and settles at 0 at readProgress 1; the angle is state.phase times this
            // factor around the pivot.
            if (readProgress < 0.35f)
               factor = AnimationHelper.exitInterpolator.getInterpolation(readProgress / 0.35f);
            else if (readProgress < 0.6f)
               factor = 1f - 1.12f * ((readProgress - 0.35f) / 0.25f);
            else if (readProgress < 0.78f)
               factor = -0.12f + 0.17f * ((readProgress - 0.6f) / 0.18f);
            else factor = 0.05f * (1 - (readProgress - 0.78f) / 0.22f);
            canvas.rotate(state.phase * factor, dotX, dotY);
         }
         // dynamic colour picked along the path order
         int dynamicColor = 0;
         if (tinted && dynamic) {
            // The colour is sampled by path position, e.g. path 3 of 8 reads the view's colour at
            // 0.375.
            dynamicColor = view.computeColor(i / (float) particles.length);
         }
         GlowSprite bitmap = bitmaps[i];
         // The glow is drawn before the path so the path sits on top, its alpha being the product
         // of the sprite's own alpha, intro glow fade, flash and path alpha.
         if (bitmap != null && glowAlpha > 0)
            bitmap.draw(canvas, GlowSprite.effectiveAlpha(params, dark) * glowAlpha * flash * alpha,
                  dynamicColor);
         // swap in the dynamic colour when one was picked
         var lightingResolver = fixedResolver;
         if (dynamicColor != 0)
            lightingResolver = new GaugeReading(fixedResolver.value, dynamicColor,
                  fixedResolver.gear, dark);
         float orbitAngle = 0;
         if (params.anchor != null && params.anchor.index == 0
               && view.pace != MotionMode.STILL)
            orbitAngle = params.anchor.x * ((view.phase % params.anchor.y) / params.anchor.y);
         PathRenderer.drawVectorNode(canvas, particle, lightingResolver, scale,
               alpha, scaleEase, orbitAngle, 0);
         canvas.restoreToCount(save);
      }
   }
}
