package scalesdk.internal.core.util;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * Tells whether a broadcast or kitchen scale's advertisement arrived whole: its layout's last byte
 * is the XOR of the bytes before it (see ScaleBleUtils).
 */
public class BroadcastScanChecker {

    public static boolean isValidScan(ScanResult result) {
        byte[] layout = ScaleBleUtils.getLayout(result);
        if (layout == null) {
            return false;
        }
        int check = 0;
        for (int i = 0; i < ScaleBleUtils.LAYOUT_LENGTH - 1; i++) {
            check ^= layout[i];
        }
        return (byte) check == layout[ScaleBleUtils.LAYOUT_LENGTH - 1];
    }
}
