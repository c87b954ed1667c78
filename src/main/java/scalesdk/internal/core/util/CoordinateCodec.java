package scalesdk.internal.core.util;

import java.util.Locale;

/**
 * Longitudes and latitudes as a bow scale takes them: decimal degrees from -180 to 180, sent with
 * six decimals.
 */
public class CoordinateCodec {

    public static boolean isValidCoordinate(String coordinate) {
        try {
            double degrees = Double.parseDouble(coordinate.trim());
            return degrees >= -180 && degrees <= 180;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String formatCoordinate(String coordinate) {
        return String.format(Locale.US, "%.6f", Double.parseDouble(coordinate.trim()));
    }
}
