package app.carousel;

import N.j;

import app.ads.EditionsUtils;
import app.cyvolio.entry.AdbStateTask;
import app.cyvolio.entry.EntryRegistry;
import app.cyvolio.entry.ExtensionInfo;
import app.cyvolio.entry.PermissionSection;
import app.cyvolio.settings.TaskHolder;
import app.onboarding.ExtensionPage;
import app.onboarding.SummaryPage;
import app.shell.DispatchRunnable;
import app.support2.AppEntry;
import app.tour.GuideOverlay;
import app.tweak.TweakEngine;
import overlay.HintOverlay;
import overlay.OverlayUtil;
import gamemode.ui.PackageListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Trace;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.lifecycle.H_2;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import d.m_2;

import f0.P_2;
import f0.Y;

import inc.trilokia.gfxtool.activity.MainActivity;
import inc.trilokia.gfxtool.core.ui.EmblemView;
import inc.trilokia.gfxtool.extensions.ExtensionsFragment;
import inc.trilokia.gfxtool.gamemode.DisclosureActivity;
import inc.trilokia.cyvolio.gamemode.GameSessionService;
import inc.trilokia.cyvolio.gamemode.LibraryFragment;
import inc.trilokia.cyvolio.gamemode.report.ReportActivity;
import inc.trilokia.gfxtool.gamemode.report.ReportListActivity;
import inc.trilokia.gfxtool.onboarding.OnboardingActivity;
import inc.trilokia.cyvolio.tier.TrialEndActivity;

import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util4.n_2;

/**
 * A single Runnable dispatches on kind. target must be the type cast in its case. Unknown kinds
 * fall to the default case, which expects a GuideOverlay.
 */
public final class TaskRunner implements Runnable {
   public final int kind;
   public final Object target;

   public TaskRunner(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      switch(this.kind) {
         case 0:
            ((CarouselLayoutManager)this.target).requestLayout();
            break;
         case 1:
            ((EmblemView)this.target).startAnimation();
            break;
         case 2: {
            PermissionSection section = (PermissionSection)this.target;
            // prepare returns null when VPN consent is already granted, so there is nothing to ask
            // and the section just refreshes. If launching the consent intent throws, the section
            // still refreshes so it shows the current state.
            Intent permissionIntent = VpnService.prepare(section.activity);
            if (permissionIntent == null) {
               section.refresh();
            } else {
               try {
                  section.settingsLauncher.launch(permissionIntent);
               } catch (RuntimeException e) {
                  section.refresh();
               }
            }
            break;
         }
         case 3: {
            AdbStateTask task = (AdbStateTask)this.target;
            task.execute(task.state);
            break;
         }
         case 4: {
            ExtensionsFragment fragment = (ExtensionsFragment)this.target;
            // Cards are reloaded before each registry entry is bound.
            fragment.requireContext();

            for(ExtensionInfo info : (ArrayList<ExtensionInfo>) EntryRegistry.getAllEntries()) {
               fragment.bindCard(info);
            }
            break;
         }
         case 5: {
            DisclosureActivity activity = (DisclosureActivity)this.target;
            int defaultValue = DisclosureActivity.DEFAULT_VALUE;
            TaskHolder holder = TweakEngine.getInstance(activity).revertMatching(0,null);
            activity.mainHandler.post(new DispatchRunnable(15, activity, holder));
            break;
         }
         case 6: {
            String packageName = (String)this.target;

            // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners may register or
            // unregister during the loop without a ConcurrentModificationException.
            for(PackageListener listener : (CopyOnWriteArrayList<PackageListener>) GameSessionService.callbacks) {
               listener.setTargetPackage(packageName);
            }
            break;
         }
         case 7: {
            LibraryFragment fragment = (LibraryFragment)this.target;
            Iterator iterator = fragment.libraryItems.iterator();

            // Only the first entry whose package name matches is shown. With no match, or a null
            // selectedId, nothing is shown.
            while(iterator.hasNext()) {
               AppEntry entry = (AppEntry)iterator.next();
               if (entry.packageName.equals(fragment.selected)) {
                  fragment.showDetails(entry);
                  break;
               }
            }
            break;
         }
         case 8: {
            ReportActivity activity = (ReportActivity)this.target;
            int emptyFlag = ReportActivity.EMPTY_FLAG;
            ArrayList labels = new ArrayList<>();
            ReportActivity.collectLabels(activity.contentContainer, labels);
            // Labels are widened to the widest one plus 4dp. getWidth is 0 before layout, so this
            // only has an effect once the labels are measured.
            int maxWidth = 0;

            for(Object label : labels) {
               maxWidth = Math.max(maxWidth, ((TextView)label).getWidth());
            }

            for(Object label : labels) {
               ((TextView)label).setWidth(maxWidth + activity.dp(4));
            }
            break;
         }
         case 9: {
            ReportListActivity activity = (ReportListActivity)this.target;
            int noFlags = ReportListActivity.NO_FLAGS;
            activity.recreate();
            break;
         }
         case 10: {
            ExtensionPage page = (ExtensionPage)this.target;
            ViewGroup list = page.listView;

            for(int index = 0; index < list.getChildCount(); ++index) {
               // Delays are staggered per child as 80 + 45·index. For example, index 2 gets 170.
               OnboardingActivity.popIn(list.getChildAt(index), 80L + 45L * (long)index, 0.85F);
            }
            break;
         }
         case 11: {
            SummaryPage page = (SummaryPage) this.target;
            page.badgeDrawable.setAnimating(false);
            break;
         }
         case 12: {
            Runnable task = (Runnable) this.target;
            // The task is only queued here, not run.
            OverlayUtil.pendingTasks.add(task);
            break;
         }
         case 13: {
            HintOverlay hint = (HintOverlay) this.target;
            hint.dismissHint(true);
            break;
         }
         case 14: {
            a0.q_2 loader = (a0.q_2) this.target;
            // Returns before any font work when no callback is registered. h is read again under
            // the lock later because it can change once the lock is released.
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

               // A non-zero result is thrown so it reaches the callback's w through the catch
               // below.
               if (resultCode != 0) {
                  throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
               }

               e1.g metadataRepo;
               try {
                  // Every beginSection has its endSection in a finally, so trace sections stay
                  // balanced even when typeface or metadata creation throws.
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
                  // Both the mapped font file and the typeface are required. Either being null
                  // fails the whole load.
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

               // If the callback was cleared in the meantime, the loaded metadata is dropped.
               synchronized (loader.d) {
                  j3.b_2 callback = loader.h;
                  if (callback != null) {
                     callback.x(metadataRepo);
                  }
               }

               // b() runs on both the success and failure paths.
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
            // ON_PAUSE is dispatched only when k is 0. ON_STOP additionally requires that pause
            // was already dispatched (l), so stop never precedes pause.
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
            // The pending runnable runs at most once. If it throws, k is not cleared.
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
         case 21: {
            EditionsUtils editions = (EditionsUtils) this.target;
            // If the content isn't loaded, nothing is shown and nothing is retried.
            if (editions.isLoaded()) {
               editions.show();
            }
            break;
         }
         case 22: {
            // Runs another TaskRunner synchronously on the same thread. A chain that leads back to
            // itself would recurse until the stack overflows.
            TaskRunner next = (TaskRunner)this.target;
            next.run();
            break;
         }
         case 23: {
            TrialEndActivity activity = (TrialEndActivity) this.target;
            // Finishing after the start keeps the trial screen off the back stack.
            Intent mainIntent = new Intent(activity, MainActivity.class);
            activity.startActivity(mainIntent);
            activity.finish();
            break;
         }
         case 24: {
            f0.y_2 fragment = (f0.y_2)this.target;
            Y manager = fragment.a0;
            Bundle savedState = fragment.m;
            // The saved state is handed over once and then cleared so it is not applied again.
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
            // The current popup state is both passed to s and recorded in m.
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
         default: {
            GuideOverlay guide = (GuideOverlay) this.target;
            ViewParent parent = guide.getParent();
            // A guide that is already detached, or whose parent is not a ViewGroup, is left as is.
            if (parent instanceof ViewGroup) {
               ((ViewGroup)parent).removeView(guide);
            }
         }
      }
   }
}
