/*
 * Immutable pair of a process name and its CPU percentage, built by TopReport from one line of top
 * output.
 */
package app.session;

public final class ProcessCpu {

    public final String processName;

    public final float cpuPercent;

    public ProcessCpu(String processName, float cpuPercent) {
        this.processName = processName;
        this.cpuPercent = cpuPercent;
    }
}
