// Library internals that were merged into SwitchTask.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import app.drarenor.KillState;

import app.paint.FontRequestResult;

import emoji.EmojiFontProvider;
import emoji.EmojiInitCallback;
import emoji.EmojiLoader;
import emoji.LoaderCallback;

import eventexec.ExecutorHolder;
import eventlog.DefaultLogEvent;
import eventmodel.EventInfo;
import eventmodel.EventPayload;
import eventqueue.SerialExecutor;
import eventscheduler.EventScheduler;
import gamemode.ui.DialogClickListener;

import host.ContextLike;
import images.ImageLoader;

import java.util.concurrent.ThreadPoolExecutor;

import java.util.logging.Logger;

                return;
            }
            case 17: {
                final EmojiInitCallback emojiInitCallback = (EmojiInitCallback) this.first;
                AppUtils initCallback = (AppUtils) this.second;
                final ThreadPoolExecutor emojiExecutor = (ThreadPoolExecutor) this.third;
                try {
                    FontRequestResult result = AndroidUtils.fontConfig(emojiInitCallback.context);
                    if (result != null) {
                        EmojiLoader emojiLoader = (EmojiLoader) result.loader;
                        // The executor is assigned under the provider's lock before load() is
                        // called, so the load already sees it.
                        synchronized (((EmojiFontProvider) emojiLoader).lock) {
                            ((EmojiFontProvider) emojiLoader).executor = emojiExecutor;
                        }
                        emojiLoader.load(new LoaderCallback(initCallback, emojiExecutor));
                    } else {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                } catch (Throwable t) {
                    // Any Throwable, including the missing-provider case above, reports the error
                    // and shuts down the executor. The executor must not be used after this.
                    initCallback.onError(t);
                    emojiExecutor.shutdown();
                }

            case 21: {
                ViewGroup container = (ViewGroup) this.first;
                View child2 = (View) this.second;
                TransitionHolder transitionHolder = (TransitionHolder) this.third;
                // The view transition is ended before the driver completes, so the container
                // releases the child first.
                container.endViewTransition(child2);
                TransitionDriver transitionDriver = (TransitionDriver) transitionHolder.animationInfo.controller;
                transitionDriver.complete(transitionHolder);
                return;
            }

                return;
            }
            case 26: {
                EventScheduler eventScheduler = (EventScheduler) this.first;
                EventInfo eventInfo = (EventInfo) this.second;
                String backendName = eventInfo.backendName;
                EventPayload logMessage = (EventPayload) this.third;
                Logger logger2 = EventScheduler.logger;
                try {
                    EventEncoder backend = eventScheduler.backendRegistry.get(backendName);
                    if (backend == null) {
                        String warn = "Transport backend '" + backendName + "' is not registered";
                        logger2.warning(warn);
                        new IllegalArgumentException(warn);
                    } else {
                        EventPayload decorated = ((DefaultLogEvent) backend).decorate(logMessage);
                        ExecutorHolder sequentialExecutor = eventScheduler.executor;
                        // Work goes through the serial executor, so events run one at a time in
                        // submission order.
                        KillState kill = new KillState(1, eventScheduler, eventInfo, decorated);
                        ((SerialExecutor) sequentialExecutor).submit(kill);
                    }
                } catch (Exception e8) {
                    // Scheduling errors are only logged and never reach the caller.
                    logger2.warning("Error scheduling event " + e8.getMessage());
                }

    /**
     * Always builds a task of kind 26.
     */
    public SwitchTask(EventScheduler first, EventInfo second, ScheduleCallback callback, EventPayload third) {
        this.kind = 26;
        this.first = first;
        this.second = second;
        this.third = third;

}

