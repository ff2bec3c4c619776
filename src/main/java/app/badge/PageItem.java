/*
 * Title and message pair that PageUpdater shows as one page.
 */
package app.badge;

public final class PageItem {
   public final CharSequence title;
   public final CharSequence message;

   public PageItem(CharSequence title, CharSequence message) {
      this.title = title;
      this.message = message;
   }
}
