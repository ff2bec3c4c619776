/*
 * Runs one of many small deferred actions, chosen by kind and applied to target, so a single
 * Runnable type can be posted to views and handlers. The constructor only stores the pair. run()
 * casts target to the type that kind expects, so a mismatched pair fails with ClassCastException.
 * Any kind without its own case, 3 among them, goes to the default branch, which detaches a
 * GuideOverlay. Kind 22 runs another TaskRunner, so tasks can be wrapped.
 */
package app.carousel;


import app.ads.EditionsUtils;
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
import overlay.PanelHost;
import overlay.OverlayUtil;
import gamemode.ui.PackageListener;

import android.content.Intent;
import android.net.VpnService;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;


import com.google.android.material.carousel.CarouselLayoutManager;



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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;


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
         // LayoutChangeListener posts kind 0 when a carousel's bounds change.
         case 0:
            ((CarouselLayoutManager)this.target).requestLayout();
            break;
         case 1:
            ((EmblemView)this.target).startAnimation();
            break;
         case 2: {
            PermissionSection section = (PermissionSection)this.target;
            // VpnService.prepare returns null when VPN consent is already held, and then the
            // section only refreshes. Otherwise the returned intent has to be launched to ask the
            // user.
            Intent permissionIntent = VpnService.prepare(section.activity);
            if (permissionIntent == null) {
               section.refresh();
            } else {
               // If the launch throws, for example with ActivityNotFoundException, the section
               // refreshes and the exception does not escape run().
               try {
                  section.settingsLauncher.launch(permissionIntent);
               } catch (RuntimeException e) {
                  section.refresh();
               }
            }
            break;
         }
         case 4: {
            ExtensionsFragment fragment = (ExtensionsFragment)this.target;
            // requireContext throws IllegalStateException when the fragment is detached, so cards
            // are bound only while it is attached; the returned context itself is not used.
            fragment.requireContext();

            for(ExtensionInfo info : EntryRegistry.getAllEntries()) {
               fragment.bindCard(info);
            }
            break;
         }
         case 5: {
            DisclosureActivity activity = (DisclosureActivity)this.target;
            int defaultValue = DisclosureActivity.DEFAULT_VALUE;
            // revertMatching(0, null) runs on whatever thread calls run(). Its holder is then
            // handed to mainHandler inside a kind-15 DispatchRunnable, so the follow-up work runs
            // on that handler's thread.
            TaskHolder holder = TweakEngine.getInstance(activity).revertMatching(0,null);
            activity.mainHandler.post(new DispatchRunnable(15, activity, holder));
            break;
         }
         case 6: {
            String packageName = (String)this.target;

            // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed
            // during the loop do not disturb it.
            for(PackageListener listener : (CopyOnWriteArrayList<PackageListener>) GameSessionService.callbacks) {
               listener.setTargetPackage(packageName);
            }
            break;
         }
         case 7: {
            LibraryFragment fragment = (LibraryFragment)this.target;
            Iterator iterator = fragment.libraryItems.iterator();

            // The loop stops at the first entry whose packageName equals selected; if none
            // matches, no details are shown.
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
            // The labels are handled in two passes: the first finds the widest one and the second
            // sets each to that width plus dp(4). For example, widths 90, 120 and 100 all become
            // 120 + dp(4). getWidth is 0 for a label not yet laid out.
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
               // The delay argument grows by 45 per child, 80 + 45 × index, so the first three
               // children get 80, 125 and 170; 0.85F is passed unchanged.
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
            // This only queues the task on pendingTasks and does not run it.
            OverlayUtil.pendingTasks.add(task);
            break;
         }
         case 13: {
            PanelHost hint = (PanelHost) this.target;
            hint.dismissHint(true);
            break;
         }
         case 21: {
            EditionsUtils editions = (EditionsUtils) this.target;
            // When isLoaded() is false the task does nothing, and nothing here retries it.
            if (editions.isLoaded()) {
               editions.show();
            }
            break;
         }
         case 22: {
            TaskRunner next = (TaskRunner)this.target;
            // The wrapped TaskRunner runs at once, within this same call.
            next.run();
            break;
         }
         case 23: {
            TrialEndActivity activity = (TrialEndActivity) this.target;
            Intent mainIntent = new Intent(activity, MainActivity.class);
            // Calling finish() after startActivity takes this screen off the back stack, so
            // pressing back does not return to it.
            activity.startActivity(mainIntent);
            activity.finish();
            break;
         }
         default: {
            GuideOverlay guide = (GuideOverlay) this.target;
            ViewParent parent = guide.getParent();
            // A guide with a null parent fails this instanceof check and is left as it is.
            if (parent instanceof ViewGroup) {
               ((ViewGroup)parent).removeView(guide);
            }
         }
      }
   }
}
