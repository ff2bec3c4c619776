// Library internals merged into TaskRunner; nothing in the program calls them; left out of the build.
package app.carousel;

import N.j;
import app.cyvolio.entry.AdbStateTask;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Trace;
import androidx.lifecycle.H_2;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import d.m_2;
import f0.P_2;
import f0.Y;
import java.nio.MappedByteBuffer;
import java.util.Iterator;
import app.util4.n_2;

/** Holder of the roles moved out of TaskRunner, unchanged. */
final class TaskRunnerLibraryRoles {
   /**
    * Selects the branch of run(); a kind with no case below makes run() do nothing.
    */
   public final int kind;
   /**
    * The object each branch casts and acts on; its runtime type must match the kind, or the cast
    * throws ClassCastException.
    */
   public final Object target;

   TaskRunnerLibraryRoles(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   public final void run() {
      switch(this.kind) {
         case 3: {
            AdbStateTask task = (AdbStateTask)this.target;
            task.execute(task.state);
            break;
         }
         case 14: {
            a0.q_2 loader = (a0.q_2) this.target;
            // The callback is checked here under the lock on loader.d, and it is read again and
            // null-checked under the same lock before use, so a callback cleared in between is not
            // called.
            synchronized (loader.d) {
               if (loader.h == null) {
                  return;
               }
            }

            try {
               j fontInfo = loader.c();
               int resultCode = fontInfo.f;
               if (resultCode == 2) {
                  synchronized (loader.d) {
                  }
               }

               // Any non-zero result code becomes an exception, which the catch below passes to
               // the callback's w(); for example code 1 gives "fetchFonts result is not OK. (1)".
               if (resultCode != 0) {
                  throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
               }

               e1.g metadataRepo;
               try {
                  Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                  Context context = loader.a_3;
                  j[] fonts = new j[]{fontInfo};
                  a.a_2.h("TypefaceCompat.createFromFontInfo");
                  Typeface typeface;
                  try {
                     typeface = I.e_2.a_3.m(context, fonts, 0);
                  } finally {
                     Trace.endSection();
                  }

                  MappedByteBuffer buffer = n_2.N(loader.a_3, fontInfo.a);
                  // A null buffer or typeface is turned into an exception so it takes the same
                  // failure path as a bad result code.
                  if (buffer == null || typeface == null) {
                     throw new RuntimeException("Unable to open file.");
                  }

                  try {
                     Trace.beginSection("EmojiCompat.MetadataRepo.create");
                     metadataRepo = new e1.g(typeface, m3.v_2.P(buffer));
                  } finally {
                     Trace.endSection();
                  }
               } finally {
                  Trace.endSection();
               }

               synchronized (loader.d) {
                  j3.b_2 callback = loader.h;
                  if (callback != null) {
                     callback.x(metadataRepo);
                  }
               }

               // loader.b() also runs in the catch branch, so it follows every attempt that gets
               // past the opening null check, whether it succeeds or fails.
               loader.b();
            } catch (Throwable th) {
               synchronized (loader.d) {
                  j3.b_2 callback = loader.h;
                  if (callback != null) {
                     callback.w(th);
                  }
               }

               loader.b();
            }
            break;
         }
         case 15: {
            C2.g tracker = (C2.g)this.target;
            tracker.c = false;
            SideSheetBehavior behavior = (SideSheetBehavior)tracker.e;
            W.d_2 dragHelper = behavior.i;
            // When the drag helper exists and f() returns true, the tracker is run again with its
            // stored value; otherwise the behaviour gets that value directly, and only when its h
            // is 2.
            if (dragHelper != null && dragHelper.f()) {
               tracker.b(tracker.b);
            } else if (behavior.h == 2) {
               behavior.x(tracker.b);
            }
            break;
         }
         case 16: {
            H_2 owner = (H_2) this.target;
            androidx.lifecycle.w_2 registry = owner.o;
            // ON_PAUSE is dispatched first and sets l, so the ON_STOP check below can pass in the
            // same run. When k is non-zero, ON_STOP still needs l to have been set by an earlier
            // run.
            if (owner.k == 0) {
               owner.l = true;
               registry.d(androidx.lifecycle.n_2.ON_PAUSE);
            }

            if (owner.g == 0 && owner.l) {
               registry.d(androidx.lifecycle.n_2.ON_STOP);
               owner.m = true;
            }
            break;
         }
         case 17:
            ((com.google.android.material.timepicker.e_2)this.target).e();
            break;
         case 18: {
            d.i_2 ホルダー = (d.i_2) this.target;
            // The pending runnable runs once and is then cleared, so running this case again does
            // nothing.
            Runnable pending = ホルダー.k;
            if (pending != null) {
               pending.run();
               ホルダー.k = null;
            }
            break;
         }
         case 19: {
            m_2 activity = (m_2)this.target;
            m_2.a(activity);
            break;
         }
         case 20: {
            P.a_2 consumer = (P.a_2) this.target;
            consumer.accept(n_2.I());
            break;
         }
         case 24: {
            f0.y_2 fragment = (f0.y_2)this.target;
            Y manager = fragment.a0;
            // The saved bundle is handed on once and then dropped, so running this case again
            // passes null.
            Bundle savedState = fragment.m;
            manager.n.H(savedState);
            fragment.m = null;
            break;
         }
         case 25: {
            P_2 owner = (P_2)this.target;
            Iterator iterator = owner.n.iterator();

            while(iterator.hasNext()) {
               ((o0.j)iterator.next()).getClass();
            }
            break;
         }
         case 26: {
            f3.d_2 delegate = (f3.d_2)this.target;
            delegate.s(true);
            break;
         }
         case 27: {
            f3.i_2 delegate = (f3.i_2)this.target;
            // The popup state is read once, passed to s(), and then stored in m, so m holds the
            // same value that was just applied.
            boolean popupShowing = delegate.h.isPopupShowing();
            delegate.s(popupShowing);
            delegate.m = popupShowing;
            break;
         }
         case 28: {
            TextInputLayout layout = (TextInputLayout)this.target;
            layout.m.requestLayout();
            break;
         }
      }
   }
}
