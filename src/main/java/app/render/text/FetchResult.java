package app.render.text;

import app.drarenor.GpuFrequency;
import app.drarenor.ThermalReading;

/** What RigCardRenderer.probeShell read: temperatures, GPU clocks, and how the privileged shell answered. */
public final class FetchResult {
    public ThermalReading thermal;
    public GpuFrequency gpu;
    public boolean available;
    public boolean answered;
    public boolean asked;
    public String error;
}
