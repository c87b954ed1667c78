/*
 * Stand-in (stubs/): tells this family's advertisements from others and reads their type. Every
 * device of the family advertises one layout in its manufacturer data (company id COMPANY_ID):
 *
 *   byte 0    device type (100, 101, 120, 121, 123, 124, 130, 140, 160, or TYPE_RULER)
 *   byte 1-2  model id, shown as four hex digits
 *   byte 3    scale category (128, 129, 134 VA; 131 old and 132 new Wi-Fi scales; 127, ...)
 *   byte 4-5  feature flags (the FLAG_ bits)
 *   byte 6    default algorithm
 *   byte 7-8  weight in hundredths of a kg (of a gram on kitchen scales), for broadcast and kitchen scales
 *   byte 9    XOR of bytes 0 to 8
 *
 * Multi-byte fields are big-endian.
 */
package com.qingniu.scale.utils;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;

public class ScaleBleUtils {

    public static final int COMPANY_ID = 0x4E51;
    public static final int LAYOUT_LENGTH = 10;
    public static final int TYPE_RULER = 150;

    public static final int FLAG_WIFI = 1;
    public static final int FLAG_ONE_TO_ONE = 1 << 1;
    public static final int FLAG_BODY_FAT_BROADCAST = 1 << 2;
    public static final int FLAG_EIGHT_ELECTRODES = 1 << 3;
    public static final int FLAG_BOW = 1 << 4;
    public static final int FLAG_READ_SN = 1 << 5;
    public static final int FLAG_READ_DEVICE_INFO = 1 << 6;
    public static final int FLAG_UPDATE_IDENTIFY_WEIGHT = 1 << 7;
    public static final int FLAG_VISITOR_RESISTANCE_ADJUST = 1 << 8;
    public static final int FLAG_DISCONTINUED = 1 << 9;

    private static final int[] TYPES = {100, 101, 120, 121, 123, 124, 130, 140, 160, TYPE_RULER};

    /** The layout's bytes, or null where the advertisement holds none. */
    public static byte[] getLayout(ScanResult result) {
        ScanRecord record = result == null ? null : result.getScanRecord();
        byte[] data = record == null ? null : record.getManufacturerSpecificData(COMPANY_ID);
        return data != null && data.length >= LAYOUT_LENGTH ? data : null;
    }

    public static boolean isQNScale(ScanResult result) {
        int type = checkScaleType(result);
        for (int known : TYPES) {
            if (known == type) {
                return result.getDevice() != null;
            }
        }
        return false;
    }

    /** The device type, or -1 where the advertisement holds no layout. */
    public static int checkScaleType(ScanResult result) {
        byte[] layout = getLayout(result);
        return layout == null ? -1 : layout[0] & 0xFF;
    }
}
