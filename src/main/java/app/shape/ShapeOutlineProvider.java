/*
 * Supplies a view outline from a ShapeableImageView's fields. It returns early when u is null,
 * creates t from u once and caches it on the view, then sizes t to n rounded to whole pixels and
 * lets t fill in the outline.
 */
package app.shape;

import Z2.h_2;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.imageview.ShapeableImageView;

public final class ShapeOutlineProvider extends ViewOutlineProvider {

  public final ShapeableImageView view;
  /**
   * A single Rect reused on every call, so no new one is allocated for each outline pass.
   */
  public final Rect bounds = new Rect();

  public ShapeOutlineProvider(ShapeableImageView view) {
    this.view = view;
  }

  @Override
  public final void getOutline(View view, Outline outline) {
    if (this.view.u == null) {
      // When u is null the outline is left as it was passed in.
      return;
    }
    if (this.view.t == null) {
      this.view.t = new h_2(this.view.u);
    }
    this.view.n.round(bounds);
    this.view.t.setBounds(bounds);
    this.view.t.getOutline(outline);
  }
}
