/*
 * Draws a circular gauge: an arc that opens with the intro, a halo and ring coloured by a hue
 * sweep, dynamic colour or ink, three spokes, and a seven-petal rotor around a hub. setDimensions
 * precomputes all geometry, the gradient and one petal path from the smaller view side.
 * onEmblemSize advances the spin speed and rotation from the view's cooling mode, heat and
 * reading, and drawEmblem only reads them, so the rotor turns only while onEmblemSize keeps being
 * called. drawEmblem returns at once until setDimensions has produced non-empty bounds.
 */
package app.badge;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;

import inc.trilokia.gfxtool.core.ui.EmblemView;

// Ring with a progress arc, three spokes and a turning seven-petal core whose
// speed follows the current reading.
public final class RingSpinner extends UiStyles {

   public float minSize;
   public float centerX;
   public float centerY;
   public float outerRadius;
   public float dotRadius;
   public float innerRadius;
   public SweepGradient gradient;
   public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   public float rotation;
   /**
    * One petal in coordinates around the origin; drawEmblem moves and rotates the canvas to place
    * each copy.
    */
   public final Path gearPath = new Path();
   public final RectF bounds = new RectF();
   public final Matrix matrix = new Matrix();

   /**
    * Spin speed in full turns per unit of delta, not a completion fraction.
    */
   public float progress;

   public RingSpinner() {
      ringPaint.setStyle(Paint.Style.STROKE);
      ringPaint.setStrokeCap(Paint.Cap.ROUND);
   }

   @Override
   public final void setDimensions(int width, int height) {
      minSize = Math.min(width, height);
      centerX = width / 2f;
      centerY = height / 2f;
      // Example for minSize 200: arc radius 90, ring radius 78, hub radius 24, petal reach 66.
      float arcRadius = minSize * 0.45f;
      bounds.set(centerX - arcRadius, centerY - arcRadius,
            centerX + arcRadius, centerY + arcRadius);
      // the ring sits just inside the progress arc
      outerRadius = arcRadius - minSize * 0.06f;
      dotRadius = minSize * 0.12f;
      innerRadius = minSize * 0.33f;
      // With null positions the seven colours are spread evenly, one every 60 degrees of hue.
      gradient = new SweepGradient(this.centerX, this.centerY, new int[] {
            EmblemView.hueToColor(0), EmblemView.hueToColor(60), EmblemView.hueToColor(120),
            EmblemView.hueToColor(180), EmblemView.hueToColor(240), EmblemView.hueToColor(300),
            EmblemView.hueToColor(360)
      }, null);
      gearPath.reset();
      // Midway between hub and petal reach, e.g. (66 + 24) / 2 = 45; the petal leaves the hub at
      // -14 degrees, swells out past the petal reach near 22 degrees and returns to the hub at 18
      // degrees.
      float rootRadius = (innerRadius + dotRadius) / 2;
      gearPath.moveTo((float) (dotRadius * Math.cos(Math.toRadians(-14))),
            (float) (dotRadius * Math.sin(Math.toRadians(-14))));
      quadArcTo(gearPath, rootRadius, -20, innerRadius, 8);
      quadArcTo(gearPath, innerRadius * 1.06f, 22, innerRadius * 0.98f, 36);
      quadArcTo(gearPath, rootRadius * 1.02f, 12, dotRadius, 18);
      gearPath.close();
   }

   /**
    * Converts polar control and end points (radius, degrees) to Cartesian; with the canvas y axis
    * pointing down, positive angles turn clockwise.
    */
   public static void quadArcTo(Path path, float r1, float a1, float r2, float a2) {
      float controlX = (float) (r1 * Math.cos(Math.toRadians(a1)));
      float controlY = (float) (r1 * Math.sin(Math.toRadians(a1)));
      float endX = (float) (r2 * Math.cos(Math.toRadians(a2)));
      float endY = (float) (r2 * Math.sin(Math.toRadians(a2)));
      path.quadTo(controlX, controlY, endX, endY);
   }

   @Override
   public final long getStartTime() {
      return 2400;
   }

   @Override
   public final long getEndTime() {
      return 0;
   }

   @Override
   public final boolean isAvailable() {
      // True once the rotor has nearly stopped, at speeds of 0.01 or below.
      return progress <= 0.01f;
   }

   /**
    * Zero outside [0, 1); ramps linearly to 1 at 0.15, then falls quadratically to 0 at 1, e.g. t
    * 0.575 gives (1 - 0.5)² = 0.25.
    */
   public static float easeOut(float t) {
      if (t < 0 || t >= 1) return 0;
      return t < 0.15f ? t / 0.15f : (1 - (t - 0.15f) / 0.85f)
            * (1 - (t - 0.15f) / 0.85f);
   }

   // target spin speed: fixed for the forced modes, otherwise taken from the
   // heat reading or, without one, from the sensitivity tier
   public static float computeScale(PerformanceMode cooling, float heat,
         int sensitivity, boolean flag) {
      // Example: with AUTO and heat 0.5 the speed is 0.6 + 1.2 = 1.8; a NaN heat switches to the
      // tier, where sensitivity 2 gives 1.2 or 0.9 by flag.
      return switch (cooling) {
         case SILENT -> 0.5f;
         case BALANCED -> 1.3f;
         case TURBO -> 3.0f;
         default -> Float.isNaN(heat)
               ? switch (sensitivity - 1) {
                  case 1 -> flag ? 1.2f : 0.9f;
                  case 2 -> 1.7f;
                  case 3 -> 2.6f;
                  default -> 1f;
               }
               : 0.6f + heat * 2.4f;
      };
   }

   @Override
   public final void onEmblemSize(EmblemView target, float delta) {
      float scale = computeScale(target.cooling, target.heat,
            target.sensitivity, target.flag);
      if (target.pace == MotionMode.ALWAYS) {
         // speed up quickly toward a higher target, slow down gently toward a lower one
         float rate = scale > progress ? 6f : 1.4f;
         // Eases toward the target by a fraction of the gap each frame, e.g. from 0 toward 1.8
         // with delta 0.05 the fraction is 0.3, giving 0.54; the fraction is capped at 1 so long
         // frames cannot overshoot.
         progress += (scale - progress) * Math.min(1f, rate * delta);
      }
      else progress = easeOut(target.readProgress) * scale;
      // The modulo keeps the angle within one turn so it cannot grow without bound.
      rotation = (rotation + 360 * progress * delta) % 360f;
   }

   @Override
   public final void drawEmblem(Canvas canvas, EmblemView target) {
      if (bounds.isEmpty()) return;
      int ink = target.ink;
      float openEase = AnimationHelper.enterInterpolator.getInterpolation(target.progress);
      // progress arc starting at the top
      var p = ringPaint;
      p.setShader(null);
      p.setStrokeWidth(minSize * 0.03f);
      p.setColor(EmblemView.withAlpha(ink, 0.85f));
      canvas.drawArc(bounds, -90, 360 * openEase, false, p);
      boolean active = target.hasLabel();
      float thermal = target.computeScale();
      if (target.lighting.isWave()) {
         // rotating hue gradient on the ring
         float spin = 120 * target.phase;
         matrix.setRotate(spin, centerX, centerY);
         gradient.setLocalMatrix(matrix);
         p.setShader(gradient);
         p.setColor(0xFFFFFFFF);
      }
      else p.setColor(active ? target.computeColor(0) : EmblemView.withAlpha(ink, 0.45f));
      // wide faint halo, then the ring itself
      p.setStrokeWidth(minSize * 0.09f);
      // setColor also sets the alpha, so the alpha must be applied after it; thermal scales the
      // active halo and ring.
      p.setAlpha(Math.round(255 * (active ? 0.22f * thermal : 0.08f) * openEase));
      canvas.drawCircle(centerX, centerY, outerRadius, p);
      p.setStrokeWidth(minSize * 0.032f);
      p.setAlpha(Math.round(255 * (active ? 0.95f * thermal : 0.45f) * openEase));
      canvas.drawCircle(centerX, centerY, outerRadius, p);
      // Clearing the shader keeps the hue sweep off the spokes drawn next.
      p.setShader(null);
      // three spokes from the hub to the ring
      p.setStrokeWidth(minSize * 0.016f);
      p.setColor(EmblemView.withAlpha(ink, 0.35f * openEase));
      // Spokes run from the hub edge to just inside the ring; 90 degrees points straight down on
      // the canvas.
      for (float angle : DOT_ANGLES) {
         double a = Math.toRadians(angle);
         float sx = centerX + dotRadius * (float) Math.cos(a);
         float sy = centerY + dotRadius * (float) Math.sin(a);
         float outer = outerRadius - minSize * 0.03f;
         canvas.drawLine(sx, sy, centerX + outer * (float) Math.cos(a),
               centerY + outer * (float) Math.sin(a), p);
      }
      // faint disc once the speed passes 0.8
      float burst = EmblemView.clamp01((progress - 0.8f) * 0.07f);
      var fp = glowPaint;
      if (burst > 0) {
         fp.setColor(EmblemView.withAlpha(ink, Math.min(0.16f, burst)));
         canvas.drawCircle(centerX, centerY, innerRadius, fp);
      }
      // Petals grow from 55% to full size as the intro opens; scaling after the translate keeps
      // them centred.
      float petalSize = 0.55f + 0.45f * openEase;
      fp.setColor(EmblemView.withAlpha(ink, (0.82f - Math.min(0.25f, burst)) * openEase));
      for (int i = 0; i < 7; i++) {
         canvas.save();
         canvas.translate(centerX, centerY);
         // Seven copies spaced 360 / 7 ≈ 51.4 degrees apart, all offset by the current rotation.
         canvas.rotate(360f * i / 7f + rotation);
         canvas.scale(petalSize, petalSize);
         canvas.drawPath(gearPath, fp);
         canvas.restore();
      }
      fp.setColor(EmblemView.withAlpha(ink, 0.92f));
      canvas.drawCircle(centerX, centerY, dotRadius, fp);
      // The inner dot takes the dynamic colour sampled at the midpoint when a label is active,
      // otherwise faint ink.
      fp.setColor(active ? EmblemView.withAlpha(target.computeColor(0.5f), target.computeScale() * 0.95f)
            : EmblemView.withAlpha(ink, 0.3f));
      canvas.drawCircle(centerX, centerY, dotRadius * 0.5f, fp);
   }

   /**
    * Spoke directions in degrees, 120 apart.
    */
   public static final float[] DOT_ANGLES = {90, 210, 330};
}
