// Library internals that were merged into DispatchTask.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import app.priority.ResultBridge;

              if (key != null) {
                  ResultHolder holder = (ResultHolder) registry.callbackByKey.get(key);
                  if ((holder != null ? holder.callback : null) != null) {
                      ResultListener registeredCallback = holder.callback;
                      // Removing the key from launchedKeys makes the callback fire at most once
                      // per launch.
                      if (registry.launchedKeys.remove(key)) {
                          // noinspection unchecked
                          registeredCallback.onResult(value);
                      }
                  } else {
                      // With no live callback, the value is kept under its key in parsedResults
                      // instead.
                      registry.pendingResults.remove(key);
                      // noinspection unchecked
                      registry.parsedResults.put(key, value);
                  }
              }

              break;
          case 7:
              ResultBridge bridge = (ResultBridge) target;
              bridge.target.dispatch(code, payload);

