/*
 * Terminal results an update task completes with; UpdateResultHandler passes one of these to
 * complete.
 */
package app.update2;

public enum FlowState {
    UP_TO_DATE, FLOW_STARTED, DOWNLOADED, FAILED
}
