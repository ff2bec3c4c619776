/*
 * Static lookup table from SoC model codes to display names. The static block fills it through
 * putSoc, which lowercases every code. displayName trims and lowercases its input before the
 * lookup, so matching ignores case and surrounding spaces, and an unmatched model is returned
 * trimmed.
 */
package app.drarenor;

import java.util.HashMap;
import java.util.Locale;

/**
 * Map from raw SoC model codes to marketing names.
 */
public abstract class SocNames {

    /**
     * Keys added through putSoc are lowercase; an entry put in directly with upper case would
     * never match displayName.
     */
    public static final HashMap<String, String> SOC_NAMES = new HashMap<>();

    static {
        // Qualcomm Snapdragon.
        putSoc("SM8750", "Snapdragon 8 Elite");
        putSoc("SM8650", "Snapdragon 8 Gen 3");
        putSoc("SM8635", "Snapdragon 8s Gen 3");
        putSoc("SM8550", "Snapdragon 8 Gen 2");
        putSoc("SM8475", "Snapdragon 8+ Gen 1");
        putSoc("SM8450", "Snapdragon 8 Gen 1");
        putSoc("SM8350", "Snapdragon 888");
        putSoc("SM8250", "Snapdragon 865");
        putSoc("SM7675", "Snapdragon 7+ Gen 3");
        putSoc("SM7550", "Snapdragon 7 Gen 3");
        putSoc("SM7475", "Snapdragon 7+ Gen 2");
        putSoc("SM7450", "Snapdragon 7 Gen 1");
        putSoc("SM7435", "Snapdragon 7s Gen 2");
        putSoc("SM7325", "Snapdragon 778G");
        putSoc("SM6450", "Snapdragon 6 Gen 1");
        putSoc("SM6375", "Snapdragon 695");
        putSoc("SM4450", "Snapdragon 4 Gen 2");
        putSoc("SM4375", "Snapdragon 4 Gen 1");
        putSoc("SM7150", "Snapdragon 732G");
        putSoc("SM6225", "Snapdragon 680");
        // MediaTek Dimensity / Helio.
        putSoc("MT6989", "Dimensity 9300");
        putSoc("MT6985", "Dimensity 9200");
        putSoc("MT6897", "Dimensity 8300");
        putSoc("MT6896", "Dimensity 8200");
        putSoc("MT6895", "Dimensity 8100");
        putSoc("MT6886", "Dimensity 7200");
        putSoc("MT6878", "Dimensity 7300");
        // Lookup is by exact key, so variant codes such as this one need their own entries and do
        // not fall back to the base code.
        putSoc("MT6877V", "Dimensity 7050");
        putSoc("MT6877", "Dimensity 1080");
        putSoc("MT6855", "Dimensity 7020");
        putSoc("MT6835", "Dimensity 6300");
        putSoc("MT6833V", "Dimensity 6100+");
        putSoc("MT6833P", "Dimensity 6080");
        putSoc("MT6833", "Dimensity 700");
        putSoc("MT6789", "Helio G99");
        putSoc("MT6785", "Helio G95");
        putSoc("MT6781", "Helio G96");
        putSoc("MT6769Z", "Helio G85");
        putSoc("MT6769", "Helio G85");
        putSoc("MT6768", "Helio G85");
        // Samsung Exynos.
        putSoc("s5e9945", "Exynos 2400");
        putSoc("s5e9925", "Exynos 2200");
        putSoc("s5e9840", "Exynos 2100");
        putSoc("s5e8845", "Exynos 1480");
        putSoc("s5e8835", "Exynos 1380");
        putSoc("s5e8825", "Exynos 1280");
        // Google Tensor.
        putSoc("Tensor G4", "Tensor G4");
        putSoc("Tensor G3", "Tensor G3");
        putSoc("Tensor G2", "Tensor G2");
        putSoc("Tensor", "Tensor");
    }

    public static void putSoc(String code, String name) {
        // Locale.ROOT keeps lowercasing independent of the device locale, where for example
        // Turkish rules would change the letter I.
        SOC_NAMES.put(code.toLowerCase(Locale.ROOT), name);
    }

    /**
     * Best display name for {@code model}: the mapped name when known, else
     * {@code model} trimmed. Empty for null input.
     */
    public static String displayName(String model) {
        if (model == null) {
            return "";
        }
        String trimmed = model.trim();
        // Example: " SM8650 " becomes "sm8650" and maps to "Snapdragon 8 Gen 3", while an unknown
        // " Kirin 9000" comes back as "Kirin 9000".
        String mapped = SOC_NAMES.get(trimmed.toLowerCase(Locale.ROOT));
        return mapped != null ? mapped : trimmed;
    }
}
