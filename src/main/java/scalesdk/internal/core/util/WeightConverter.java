/*
 * Converts a weight in kg to the unit code a scale uses and formats it with that unit's name; both
 * methods switch on the same codes, with kg as the fallback.
 */
package scalesdk.internal.core.util;

import java.util.Locale;

import scalesdk.internal.core.config.UnitConverter;

/**
 * Weights in kg converted to a scale-side unit (UnitConverter's SCALE_UNIT_ values).
 */
public class WeightConverter {

    public static double convertWeight(double weight, int scaleUnit) {
        switch (scaleUnit) {
            case UnitConverter.SCALE_UNIT_LB:
                // One pound is 0.45359237 kg, so 70 kg gives about 154.32 lb.
                return weight / 0.45359237;
            case UnitConverter.SCALE_UNIT_JIN:
                return weight * 2;
            case UnitConverter.SCALE_UNIT_ST:
                // One stone is 6.35029318 kg, so 70 kg gives about 11.02 st.
                return weight / 6.35029318;
            default:
                // Any code not matched above returns the kg value unchanged.
                return weight;
        }
    }

    /** The converted weight with two decimals and the unit's name, such as "154.32 lb". */
    public static String formatWeight(double weight, int scaleUnit) {
        String name;
        switch (scaleUnit) {
            case UnitConverter.SCALE_UNIT_LB:
                name = "lb";
                break;
            case UnitConverter.SCALE_UNIT_JIN:
                name = "jin";
                break;
            case UnitConverter.SCALE_UNIT_ST:
                name = "st";
                break;
            default:
                name = "kg";
        }
        // Locale.US keeps a dot as the decimal mark whatever the phone's locale.
        return String.format(Locale.US, "%.2f %s", convertWeight(weight, scaleUnit), name);
    }
}
