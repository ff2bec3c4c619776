package app.drarenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The dashboard's temperatures come from parsing `dumpsys thermalservice` and sysfs zones. */
public class ThermalReadingTest {

    private static final String HAL =
            "IsStatusOverride: false\n"
            + "Current temperatures from HAL:\n"
            + "\tTemperature{mValue=41.5, mType=0, mName=cpu0, mStatus=1}\n"
            + "\tTemperature{mValue=44.0, mType=0, mName=cpu1, mStatus=2}\n"
            + "\tTemperature{mValue=200.0, mType=1, mName=gpu0, mStatus=0}\n"
            + "Current cooling devices from HAL:\n"
            + "\tTemperature{mValue=90.0, mType=3, mName=skin, mStatus=0}\n";

    @Test
    public void halValuesWinAndSysfsFillsTheGaps() {
        ThermalReading r = ThermalReading.parse(HAL + "---zones---\ncpu-big=52000\ngpu=480\nskin-therm=36\n");
        // Highest CPU record, with its own status; the later section is not read as HAL.
        assertEquals(44.0f, r.cpuTemp, 0.001f);
        assertEquals(2, r.cpuStatus);
        // 200 °C is out of range, so the GPU comes from sysfs, deci-degrees scaled (480 -> 48).
        assertEquals(48.0f, r.gpuTemp, 0.001f);
        assertEquals(-1, r.gpuStatus);
        assertEquals(36.0f, r.skinTemp, 0.001f);
    }

    @Test
    public void sysfsNamesAndScalesAreClassified() {
        ThermalReading r = new ThermalReading();
        r.addReading("big-1", "61000");
        r.addReading("bigcore", "70000");
        r.addReading("gpu-cpu-shared", "39");
        assertEquals(61.0f, r.cpuTemp, 0.001f);
        assertEquals(39.0f, r.gpuTemp, 0.001f);
        r.addReading("skin", "175");
        assertFalse(r.hasSkinTemp());
    }
}
