// Library internals that were merged into ClickDispatcher.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import app.trial.TrialUtils;

import playupdate.PlayUpdateFlow;
import app.util2.PlayUpdateManager;
import playupdate.PlayUpdateTask;

import logging.ConsentRequest;

import install.InstallException;

import compat.ContextLike;

import taskhost.UpdateTaskHost;

import tasks.TaskCompletion;

               Handler handler = tweakPage.activity.handler;
               OnboardingActivity.finishPageIndex(view);

                  themedDialog.touchOutsideResolved = true;

            UpdateTaskHost taskHost = flow.taskHost;
            // Without a task host, the update cannot be completed, and code -9 is logged at error
            // level 6.
            if (taskHost == null) {
               ConsentRequest logger = PlayUpdateFlow.logger;
               Object[] args = new Object[1];
               int[] errorCodes = new int[]{-9};
               args[0] = errorCodes[0];
               logger.getClass();
               if (Log.isLoggable("PlayCore", 6)) {
                  Log.e("PlayCore", ConsentRequest.format(logger.tag, "onError(%d)", args));
               Exception exception = new InstallException(-9);
               TrialUtils.createFailedResult(exception);
               ConsentRequest logger = PlayUpdateFlow.logger;
               Object[] args = new Object[]{packageName};
               logger.logInfo("completeUpdate(%s)", args);
               TaskCompletion completion = new TaskCompletion();
               PlayUpdateTask flowTask = new PlayUpdateTask(flow, completion, completion, packageName, 1);
               // The flow task is wrapped in a host task, and both report to the same completion.
               PlayUpdateTask hostTask = new PlayUpdateTask(taskHost, completion, completion, flowTask, 2);
               Handler handler = taskHost.getHandler();
               // Work runs on the host's handler, never on the click thread directly.
               handler.post(hostTask);

