package app.render.text;

/** What the system reports about the hardware, read by RigCardRenderer.readHardware. */
public final class HardwareInfo {
    public String model;
    public String chip;
    public int cores;
    public int cpuMaxMhz;
    public int ramGb;
    public long storageBytes;
    public String gpu;
    public int screenWidth;
    public int screenHeight;
    public int refreshRate;
    public String androidVersion;
    /** One-line hardware summary for the onboarding summary page; null when none was built. */
    public String summary;
    /** Battery level in percent and temperature in milli-degrees Celsius; 0 when not read. */
    public int battery;
    public int temperature;
}
