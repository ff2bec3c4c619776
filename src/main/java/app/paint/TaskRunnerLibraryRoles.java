// Library internals merged into TaskRunner; nothing in the program calls them; left out of the build.
package app.paint;

import adclient.AdCompleteHolder;
import adclient.AdFailureListener;
import adclient.AdHolder;
import adclient.AdLoaderHolder;
import adcontent.ContentFetcher;
import adcontent.LogLevels;
import adlog.AdLog;
import adoverlay.CleanerFragment;
import adoverlay.OverlayController;
import apiclient.ApiClient;
import autoscroll.AutoScroller;
import autoscroll.ScrollAnimator;
import bufio.BufferedOutput;
import bufio.DiscardSink;
import bufio.Streams;
import builders.SetBuilder;
import closing.Closeables;
import dialogs.IndeterminateNodeHandler;
import diskcache.JournalCache;
import dragging.DragHelper;
import dropdown.PopupListView;
import emptycollections.EmptyHolder;
import gmsclient.ConnectionCallback;
import gmsclient.ConnectionTask;
import gmsclient.ServiceClient;
import jobs.BackgroundTask;
import jvm.Intrinsics;
import queue.ClientHolder;
import queue.TaskQueue;
import resource.ResourceCloser;
import room.InvalidationTracker;
import room.ObserverWrapper;
import safemap.EntryIterator;
import setutil.SetBuilders;
import sheet.SheetCallback;
import sheet.ShellServiceConnection;
import sqlite.SimpleSQLiteQuery;
import sqlitedb.DatabaseTransaction;
import sqlitedb.SqliteStatement;
import status.ConnectionStatus;
import task.Task;
import viewsupport.ViewSupport;
import workers.WorkResult;
import android.animation.ValueAnimator;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Rect;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.Worker;
import com.google.android.gms.internal.ads.H8;
import com.google.android.gms.internal.ads.Ic;
import com.google.android.gms.internal.ads.Na;
import com.google.android.gms.internal.ads.yf;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;
import java.util.logging.Logger;

/** Holder of the roles moved out of TaskRunner, unchanged. */
final class TaskRunnerLibraryRoles {
    /**
     * Selects the branch run() takes; each branch casts target to its own type, so taskId and
     * target must always match. The shown constructor always sets 28.
     */
    public final int taskId;
    /**
     * The object the chosen branch acts on, held as Object and cast in each case.
     */
    public final Object target;

    /**
     * Loops until the queue has nothing left to watch. Each pass scans the tasks under the queue's
     * lock and counts busy tasks (active count above zero) and idle ones, keeping the idle task
     * with the longest idle time. It evicts that task when its idle time has reached
     * keepAliveNanos or when more than maxIdleTasks are idle. Otherwise it waits until the oldest
     * idle task would expire, or a full keep-alive when only busy tasks remain. It returns,
     * clearing cleanupRunning, when the queue is empty.
     */
    private final void drainTaskQueue() {
        while (true) {
            TaskQueue queue = (TaskQueue) this.target;
            // One timestamp per pass, so every task's idle time is measured against the same
            // instant.
            long now = System.nanoTime();
            // Ends each pass as 0 (scan again at once), a positive wait in nanoseconds, or -1
            // (stop the loop).
            long delayNanos;
            // Either evicts the longest idle task or works out how long to wait.
            computeDelay: {
                Task longestUntilNext;
                synchronized (queue) {
                    longestUntilNext = null;
                    long longestUntilNextMillis = Long.MIN_VALUE;
                    // Count of idle tasks; compared with maxIdleTasks to decide whether one must
                    // go even before its keep-alive runs out.
                    int readyTasks = 0;
                    int scheduledTasks = 0;
                    // Tasks still in use are only counted, never chosen for eviction.
                    for (Task task : (ArrayDeque<Task>) queue.tasks) {
                        if (queue.activeCount(task, now) > 0) {
                            scheduledTasks++;
                            continue;
                        }
                        readyTasks++;
                        // Idle time is measured from the moment the task became idle; despite the
                        // variable's name, it is compared in nanoseconds.
                        long idleNanos = now - task.idleAtNanos;
                        if (idleNanos > longestUntilNextMillis) {
                            longestUntilNext = task;
                            longestUntilNextMillis = idleNanos;
                        }
                    }
                    delayNanos = queue.keepAliveNanos;
                    // Keep all tasks when the oldest idle task is younger than the keep-alive and
                    // the idle count is within the limit. For example, with a keep-alive of 300 s,
                    // an oldest idle task of 120 s and one idle task, the wait is 180 s.
                    if (longestUntilNextMillis < delayNanos && readyTasks <= queue.maxIdleTasks) {
                        if (readyTasks > 0) {
                            delayNanos -= longestUntilNextMillis;
                            break computeDelay;
                        }
                        // Only busy tasks are left: wait the full keep-alive, since none of them
                        // can expire sooner.
                        if (scheduledTasks > 0) {
                            break computeDelay;
                        }
                        // Empty queue: marks cleanup as not running, and -1 makes the loop return
                        // below.
                        queue.cleanupRunning = false;
                        delayNanos = -1L;
                        break computeDelay;
                    }
                    // Removal happens under the queue's lock. The close below runs after the lock
                    // is released, so the queue's monitor is not held while the resource closes.
                    queue.tasks.remove(longestUntilNext);
                }
                ResourceCloser.closeQuietly(longestUntilNext.resource);
                // After an eviction the next pass runs at once, in case more tasks are over the
                // limit.
                delayNanos = 0L;
            }
            if (delayNanos != -1) {
                if (delayNanos <= 0) {
                    continue;
                } else {
                    // Object.wait takes milliseconds plus extra nanoseconds. For example,
                    // 1,500,000 ns becomes 1 ms and 500,000 ns.
                    long delayMillis = delayNanos / 1000000;
                    long extraNanos = delayNanos - (1000000 * delayMillis);
                    // wait requires holding the target's monitor. A notify on it ends the wait
                    // early. An interrupt is swallowed, and the loop simply scans again.
                    synchronized (this.target) {
                        try {
                            ((Object) this.target).wait(delayMillis, (int) extraNanos);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            } else {
                return;
            }
        }
    }

    /**
     * Takes the value posted from another thread and delivers it on the calling thread. Reading
     * and resetting mPendingData to NOT_SET happens under mDataLock, so a later postValue sees
     * that no delivery is pending. setValue runs outside the lock, so observers are called without
     * holding it.
     */
    private final void dispatchPendingValue() {
        Object pendingValue;
        synchronized (((LiveData) this.target).mDataLock) {
            pendingValue = ((LiveData) this.target).mPendingData;
            ((LiveData) this.target).mPendingData = LiveData.NOT_SET;
        }
        ((LiveData) this.target).setValue(pendingValue);
    }

    /**
     * Reads the id in column 0 of every row flagged invalidated = 1 in the modification log and
     * collects the ids into a set. When the set is not empty, it runs the prepared cleanup
     * statement before returning. Case 3 calls it inside a write transaction. Any throwable,
     * checked or not, leaves through sneakyThrow without being wrapped.
     */
    public SetBuilder queryInvalidatedTables() {
        try {
            InvalidationTracker tracker = (InvalidationTracker) this.target;
            SetBuilder set = new SetBuilder();
            Cursor cursor = tracker.database.query(new SimpleSQLiteQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 0));
            try {
                while (cursor.moveToNext()) {
                    set.add(cursor.getInt(0));
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    Closeables.closeFinally(cursor, e);
                }
            }
            // Normal path: the cursor is closed once every row has been read.
            cursor.close();
            SetBuilder set2 = SetBuilders.build(set);
            // The cleanup statement runs only when something was invalidated; an empty set is
            // returned untouched.
            if (!set2.backing.isEmpty()) {
                // The cleanup statement must already have been prepared by the tracker; otherwise
                // this throws before anything is executed.
                if (((InvalidationTracker) this.target).cleanupStatement == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                SqliteStatement statement = ((InvalidationTracker) this.target).cleanupStatement;
                if (statement == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }
                statement.executeUpdateDelete();
                return set2;
            }
            return set2;
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged; the RuntimeException return type only
            // lets this be written as a throw statement.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs the action picked by taskId on target. Several branches post this same object again to
     * run on the next animation frame.
     */
    public final void run() {
        // The drag duration used while no edge scroll has started yet.
        long noElapsed = 0L;
        // The vertical scroll amount stays 0 unless the dragged item is past the top or bottom
        // edge.
        int scrollingY = 0;

        switch (this.taskId) {
            // Starts hiding the fast scroller. State 1 cancels the running animation first; state
            // 2 goes straight on; any other state leaves things as they are.
            case 0:
                FastScroller fastScroller = (FastScroller) this.target;
                ValueAnimator animator = fastScroller.showHideAnimator;
                int currentState = fastScroller.animationState;
                if (currentState == 1) {
                    animator.cancel();
                } else if (currentState != 2) {
                    return;
                }
                // State 3 is set before the animator restarts.
                fastScroller.animationState = 3;
                Object animatedValue = animator.getAnimatedValue();
                // Fades from the current animated value to 0, so a half-shown scroller hides from
                // where it is, over 500 ms.
                animator.setFloatValues(((Float)animatedValue).floatValue(), 0.0F);
                animator.setDuration(500);
                animator.start();
            return;
            // Auto-scrolls the list while an item is dragged past its padded edges. It turns the
            // overshoot into a scroll step using the time since the edge scroll began, then
            // reposts itself every animation frame until no step is needed.
            case 1:
                EdgeScroller edgeScroller = (EdgeScroller) this.target;
                OverScrollHelper scrollPaintHelper = edgeScroller.callback;
                if (edgeScroller.selected != null) {
                    long now = System.currentTimeMillis();
                    long lastScrollTime = edgeScroller.dragScrollStartTime;
                    // dragScrollStartTime is Long.MIN_VALUE until scrolling starts, so the first
                    // frame passes a duration of 0.
                    long duration = lastScrollTime != Long.MIN_VALUE ? now - lastScrollTime : noElapsed;
                    LayoutHelper layoutManager = edgeScroller.recyclerView.getLayoutManager();
                    // One Rect is created lazily and reused on later frames.
                    if (edgeScroller.tmpRect == null) {
                        edgeScroller.tmpRect = new Rect();
                    }
                    View itemView = edgeScroller.selected.itemView;
                    Rect rect = edgeScroller.tmpRect;
                    RecyclerView attachedView = layoutManager.recyclerView;
                    // With no attached RecyclerView, the item's offsets count as zero.
                    if (attachedView == null) {
                        rect.set(0, 0, 0, 0);
                    } else {
                        rect.set(attachedView.O(itemView));
                    }
                    int scrollingX;
                    if (layoutManager.canScrollHorizontally()) {
                        // The dragged item's left edge is its start position plus the horizontal
                        // drag.
                        int left = (int) (edgeScroller.selectedStartX + edgeScroller.dX);
                        // Negative when the item's left edge is past the left padding. For
                        // example, left 10, rect.left 0 and padding 16 give -6, a scroll 6 px to
                        // the left.
                        scrollingX = left - edgeScroller.tmpRect.left - edgeScroller.recyclerView.getPaddingLeft();
                        float dragX = edgeScroller.dX;
                        // The left overshoot is kept only while dragging left; a rightward drag
                        // measures the right edge instead, and no drag gives 0.
                        if (!(dragX < 0.0F) || scrollingX >= 0) {
                            if (dragX > 0.0F) {
                                // Positive when the right edge overshoots. For example, width 100,
                                // left 950, rect.right 0, list width 1080 and padding 16 give -14,
                                // which is clamped to 0.
                                scrollingX = edgeScroller.selected.itemView.getWidth() + left + edgeScroller.tmpRect.right
                                        - (edgeScroller.recyclerView.getWidth() - edgeScroller.recyclerView.getPaddingRight());
                                if (scrollingX <= 0) {
                                    scrollingX = 0;
                                }
                            } else {
                                scrollingX = 0;
                            }
                        }
                    } else {
                        scrollingX = 0;
                    }
                    if (layoutManager.canScrollVertically()) {
                        int top = (int) (edgeScroller.selectedStartY + edgeScroller.dY);
                        // Same measurement as horizontally: negative when the item's top is above
                        // the top padding.
                        int overTop = top - edgeScroller.tmpRect.top - edgeScroller.recyclerView.getPaddingTop();
                        float dragY = edgeScroller.dY;
                        if (dragY < 0.0F && overTop < 0) {
                            scrollingY = overTop;
                        } else if (dragY > 0.0F) {
                            // Positive when the item's bottom passes the bottom padding; otherwise
                            // the vertical step stays 0.
                            int overBottom = edgeScroller.selected.itemView.getHeight() + top + edgeScroller.tmpRect.bottom
                                    - (edgeScroller.recyclerView.getHeight() - edgeScroller.recyclerView.getPaddingBottom());
                            if (overBottom > 0) {
                                scrollingY = overBottom;
                            }
                        }
                    }
                    if (scrollingX != 0) {
                        RecyclerView recyclerView = edgeScroller.recyclerView;
                        int width = edgeScroller.selected.itemView.getWidth();
                        edgeScroller.recyclerView.getWidth();
                        // The callback turns the raw overshoot into the actual step, given the
                        // item size and how long the edge scroll has run.
                        scrollingX = scrollPaintHelper.interpolateOutOfBoundsScroll(recyclerView, width, scrollingX, duration);
                    }
                    if (scrollingY != 0) {
                        RecyclerView recyclerView = edgeScroller.recyclerView;
                        int height = edgeScroller.selected.itemView.getHeight();
                        edgeScroller.recyclerView.getHeight();
                        scrollingY = scrollPaintHelper.interpolateOutOfBoundsScroll(recyclerView, height, scrollingY, duration);
                    }
                    // No step needed: the start time is reset, so the next edge scroll begins
                    // again from a duration of 0.
                    if (scrollingX == 0 && scrollingY == 0) {
                        edgeScroller.dragScrollStartTime = Long.MIN_VALUE;
                    } else {
                        // The start time is recorded only on the first frame that scrolls, so
                        // duration grows across frames.
                        if (edgeScroller.dragScrollStartTime == Long.MIN_VALUE) {
                            edgeScroller.dragScrollStartTime = now;
                        }
                        edgeScroller.recyclerView.scrollBy(scrollingX, scrollingY);
                        BaseViewHolder herder = edgeScroller.selected;
                        if (herder != null) {
                            // After the list moves, the dragged item may be over a new position,
                            // so the move check runs again.
                            edgeScroller.moveIfNecessary(herder);
                        }
                        // Drops a pending scrollRunnable before posting this task for the next
                        // animation frame.
                        edgeScroller.recyclerView.removeCallbacks(edgeScroller.scrollRunnable);
                        View scrollView = edgeScroller.recyclerView;
                        WeakHashMap viewCache = ViewSupport.viewCache;
                        scrollView.postOnAnimation((Runnable)this);
                    }
                }
            return;
            case 2:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) this.target;
                staggeredGridLayoutManager.H0();
            return;
            // Refreshes Room's view of which tables changed. This runs only while holding the
            // database's read lock, only if the tracker is initialized, and only if pendingRefresh
            // was true. compareAndSet clears that flag atomically, so two refreshes cannot both
            // proceed. It also skips the refresh while the writable database is already in a
            // transaction.
            case 3:
                InvalidationTracker tracker = (InvalidationTracker) this.target;
                Lock lock = tracker.database.readWriteLock.readLock();
                Intrinsics.checkNotNullExpressionValue(lock, "readWriteLock.readLock()");
                lock.lock();
                Set invalidatedTables;
                runTracker: {
                    try {
                        if (tracker.ensureInitialized() && tracker.pendingRefresh.compareAndSet(true, false)
                                && !tracker.database.getOpenHelper().getWritableDatabase().inTransaction()) {
                            DatabaseTransaction connection = tracker.database.getOpenHelper().getWritableDatabase();
                            // The invalidated ids are read and reset in one transaction, so the
                            // read and the cleanup commit together.
                            connection.beginTransaction();
                            try {
                                invalidatedTables = queryInvalidatedTables();
                                connection.setTransactionSuccessful();
                            } finally {
                                connection.endTransaction();
                            }
                            break runTracker;
                        }
                    } catch (IllegalStateException e) {
                        // A closed database surfaces as one of these two exceptions; either is
                        // logged and treated as no changes.
                        Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                        invalidatedTables = EmptyHolder.EMPTY_SET;
                        break runTracker;
                    } catch (SQLiteException e) {
                        Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                        invalidatedTables = EmptyHolder.EMPTY_SET;
                        break runTracker;
                    } finally {
                        // The read lock is released on every path, including the early return
                        // below.
                        lock.unlock();
                    }
                    // Reached when a precondition failed; no observers are notified.
                    return;
                }
                // An empty set notifies nobody. Otherwise every registered observer receives the
                // same set, while the observer map is locked.
                if (!invalidatedTables.isEmpty()) {
                    synchronized (tracker.observerMap) {
                        Iterator it = tracker.observerMap.iterator();
                        while (true) {
                            EntryIterator entries = (EntryIterator) it;
                            if (!entries.hasNext()) {
                                return;
                            }
                            ((ObserverWrapper) ((Map.Entry) entries.next()).getValue()).onTablesInvalidated(invalidatedTables);
                        }
                    }
                }
            return;
            case 4:
                // Clears isPosted first, before deciding whether settling continues.
                ShellServiceConnection shellConnection = (ShellServiceConnection) this.target;
                shellConnection.isPosted = false;
                BottomSheetBehavior behavior = (BottomSheetBehavior) shellConnection.owner;
                DragHelper dragHelper = behavior.M;
                // While the drag helper still reports settling, settleTo is called again with the
                // same target state.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    shellConnection.settleTo(shellConnection.targetState);
                } else if (behavior.L == 2) {
                    behavior.L(shellConnection.targetState);
                }
            return;
            // Tells the listener that loading failed with code 1. A RemoteException is logged
            // instead of escaping run().
            case 7:
                AdFailureListener loaderListener = ((AdLoaderHolder)this.target).adHolder.listener;
                if (loaderListener != null) {
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        loaderListener.onAdFailedToLoad(1);
                    } catch (RemoteException e) {
                        AdLog.warn("Could not notify onAdFailedToLoad event.", e);
                    }
                }
            return;
            // Same failure notice as case 7, sent to the listener held directly by AdHolder.
            case 8:
                AdFailureListener adListener = ((AdHolder)this.target).listener;
                if (adListener != null) {
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        adListener.onAdFailedToLoad(1);
                    } catch (RemoteException e) {
                        AdLog.warn("Could not notify onAdFailedToLoad event.", e);
                    }
                }
            return;
            // Reports completion with an empty list. A RemoteException is only logged.
            case 9:
                Ic adCompleteListener = ((AdCompleteHolder)this.target).completionListener;
                if (adCompleteListener != null) {
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        adCompleteListener.C1(Collections.EMPTY_LIST);
                    } catch (RemoteException e) {
                        AdLog.warn("Could not notify onComplete event.", e);
                    }
                }
            return;
            // A null target is skipped. A RemoteException from the call is logged as an error, not
            // rethrown.
            case 10:
                yf dataCollectionService = (yf) this.target;
                if (dataCollectionService != null) {
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        dataCollectionService.w(1);
                    } catch (RemoteException e) {
                        AdLog.error("#007 Could not call remote method.", e);
                    }
                }
            return;
            case 11:
                OverlayController overlayController = (OverlayController) this.target;
                // The activity is finished only if a finish was requested while this task was
                // pending.
                if (overlayController.finishPending) {
                    overlayController.activity.finish();
                }
            return;
            case 12:
                CleanerFragment cleaner = (CleanerFragment) this.target;
                cleaner.onPosted();
            return;
            case 13:
                BackgroundTask backgroundTask = (BackgroundTask) this.target;
                Thread.currentThread();
                // The background task runs on whichever thread runs this task.
                backgroundTask.execute();
            return;
            case 14:
                ContentFetcher contentFetcher = (ContentFetcher) this.target;
                // Fetching starts only when the fetcher is enabled and the content is not both
                // loaded and hashed, subject to the further check in the same condition.
                if (contentFetcher.enabled && (!contentFetcher.isLoaded() || !contentFetcher.isHashed()) && (Boolean) Na.b.r()) {
                    synchronized (contentFetcher.lock) {
                        if (Looper.getMainLooper() != null) {
                            // The hash thread is created lazily under the fetcher's lock, so
                            // concurrent callers share one instance.
                            if (contentFetcher.hashThread == null) {
                                contentFetcher.hashThread = new H8();
                            }
                            H8 hashThread = contentFetcher.hashThread;
                            Object startLock = hashThread.l;
                            // The flag is checked and set under the start lock, so only the first
                            // caller calls start(). Leaving the labelled block skips start() but
                            // still logs the fetch message.
                            startThread: {
                                synchronized (startLock) {
                                    if (hashThread.g) {
                                        int level = LogLevels.current;
                                        AdLog.debug("Content hash thread already started, quitting...");
                                        break startThread;
                                    }
                                    hashThread.g = true;
                                }
                                hashThread.start();
                            }
                            int logLevel = LogLevels.current;
                            AdLog.info("start fetching content...");
                        }
                    }
                }
            return;
            case 15:
                // Scrolls the popup list step by step while the finger rests at its edge,
                // reposting itself on each animation frame.
                AutoScroller autoScroller = (AutoScroller) this.target;
                PopupListView targetView = autoScroller.targetView;
                ScrollAnimator scroller = autoScroller.scroller;
                if (autoScroller.animating) {
                    // On the first frame after a reset, the start and last times are stamped,
                    // stopTime is set to -1 and stopValue to 0.5.
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        long startTime = scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.stopTime = -1L;
                        scroller.lastTime = startTime;
                        scroller.stopValue = 0.5f;
                    }
                    // Stops once the ramp-down after stopTime has passed, or when shouldAnimate()
                    // says scrolling is no longer wanted.
                    if (scroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration
                            || !autoScroller.shouldAnimate()) {
                        autoScroller.animating = false;
                    } else {
                        if (autoScroller.needsCancel) {
                            autoScroller.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // Action 3 is MotionEvent.ACTION_CANCEL. It is sent once, so the list
                            // drops the touch it was tracking before being scrolled under the
                            // finger.
                            MotionEvent event = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            targetView.onTouchEvent(event);
                            event.recycle();
                        }
                        // A lastTime of 0 means the scroller was never started, so no time delta
                        // exists.
                        if (scroller.lastTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentTime = AnimationUtils.currentAnimationTimeMillis();
                        float scrollInterpolation = scroller.getValueAt(currentTime);
                        long elapsed = currentTime - scroller.lastTime;
                        scroller.lastTime = currentTime;
                        // The factor 4v − 4v² peaks at v = 0.5. For example, v = 0.5, elapsed 16
                        // ms and velocity 0.5 give 16 × 1 × 0.5 = 8 px. A v of 0 or 1 gives no
                        // movement.
                        int pixelsToScroll = (int) (elapsed * (scrollInterpolation * 4.0f + -4.0f * scrollInterpolation * scrollInterpolation) * scroller.velocity);
                        autoScroller.listView.scrollListBy(pixelsToScroll);
                        WeakHashMap listViewCache = ViewSupport.viewCache;
                        targetView.postOnAnimation((Runnable)this);
                    }
                }
            return;
            case 17:
                ((DragHelper) this.target).setDragState(0);
            return;
            case 19:
                Worker worker = (Worker) this.target;
                try {
                    // doWork runs on the current thread. Its result, or anything it throws, is
                    // handed on, so no throwable escapes run().
                    WorkResult result = worker.doWork();
                    worker.o.j(result);
                } catch (Throwable th) {
                    worker.o.k(th);
                }
            return;
            case 21:
                drainTaskQueue();
            return;
            case 23:
                // Trims and compacts the cache journal while holding the cache's monitor, so this
                // cannot interleave with other synchronized cache work.
                synchronized ((JournalCache) this.target) {
                    JournalCache cache = (JournalCache) this.target;
                    // The non-short-circuit | evaluates both flags; the body runs only when the
                    // cache is initialized and not closed.
                    if (!(!cache.initialized | cache.closed)) {
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            cache.trimToSize();
                        } catch (IOException ioException) {
                            ((JournalCache) this.target).trimFailed = true;
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            // The journal is rebuilt only when required, and the
                            // redundant-operation count restarts at 0 afterwards.
                            if (((JournalCache) this.target).journalRebuildRequired()) {
                                ((JournalCache) this.target).rebuildJournal();
                                ((JournalCache) this.target).redundantOpCount = 0;
                            }
                        } catch (IOException ioException) {
                            // After a failed rebuild, rebuildFailed is set and the journal writer
                            // becomes a buffered sink that discards output, so later journal
                            // writes are dropped instead of throwing.
                            JournalCache failedCache = (JournalCache) this.target;
                            failedCache.rebuildFailed = true;
                            Logger logger = Streams.logger;
                            DiscardSink discardSink = new DiscardSink();
                            failedCache.journalWriter = new BufferedOutput(discardSink);
                        }
                    }
                }
            return;
            case 24:
                // Delivers the value posted to the LiveData target.
                dispatchPendingValue();
            return;
            case 25:
                ((ServiceClient) this.target).processPending();
            return;
            case 26:
                ApiClient apiClient = ((ServiceClient) ((ClientHolder) this.target).client).apiClient;
                // The disconnect reason names the API client's class, followed by " disconnecting
                // because it was signed out."
                apiClient.disconnect(apiClient.getClass().getName().concat(" disconnecting because it was signed out."));
            return;
            case 27:
                ((ConnectionTask) this.target).callbacks.onResult(new ConnectionStatus(4, null, null));
            return;
            case 28:
                // Id 28, the one the shown constructor sets, throws a NullPointerException here,
                // as throw null does in Java.
                throw null;
            // Ids 5, 6, 16, 18 and 20, 22 and any other unlisted value land here and must hold a
            // dialog handler whose dismiss listener is then told the dialog was dismissed.
            default:
                IndeterminateNodeHandler dialogHandler = (IndeterminateNodeHandler) this.target;
                dialogHandler.dismissListener.onDismiss(dialogHandler.dialog);
            return;
        }
    }

    /**
     * Fixes taskId at 28 and keeps the sheet callback as target.
     */
    public TaskRunnerLibraryRoles(ConnectionCallback callback, SheetCallback target) {
        super();
        this.taskId = 28;
        this.target = target;
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable leaves exactly as it was, checked
        // or not.
        throw (T) thrown;
    }
}
