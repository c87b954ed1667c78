/*
 * Stand-in (stubs/): an advertisement's AD structures (length, type, data), read from its bytes.
 */
package com.qingniu.qnble.scanner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ScanRecord {

    private static final int TYPE_SHORT_NAME = 0x08;
    private static final int TYPE_COMPLETE_NAME = 0x09;
    private static final int TYPE_MANUFACTURER_DATA = 0xFF;

    private final String deviceName;
    private final Map<Integer, byte[]> manufacturerData;

    private ScanRecord(String deviceName, Map<Integer, byte[]> manufacturerData) {
        this.deviceName = deviceName;
        this.manufacturerData = manufacturerData;
    }

    /** Null for null bytes or a structure that runs past the end. */
    public static ScanRecord parseFromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String name = null;
        Map<Integer, byte[]> manufacturerData = new HashMap<>();
        int i = 0;
        while (i < bytes.length) {
            int length = bytes[i] & 0xFF;
            if (length == 0) {
                break;
            }
            if (i + 1 + length > bytes.length) {
                return null;
            }
            byte[] field = Arrays.copyOfRange(bytes, i + 2, i + 1 + length);
            int type = bytes[i + 1] & 0xFF;
            if (type == TYPE_SHORT_NAME || type == TYPE_COMPLETE_NAME) {
                name = new String(field, StandardCharsets.UTF_8);
            } else if (type == TYPE_MANUFACTURER_DATA && field.length >= 2) {
                // The company id comes first, little-endian.
                int companyId = (field[0] & 0xFF) | (field[1] & 0xFF) << 8;
                manufacturerData.put(companyId, Arrays.copyOfRange(field, 2, field.length));
            }
            i += 1 + length;
        }
        return new ScanRecord(name, manufacturerData);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public byte[] getManufacturerSpecificData(int companyId) {
        return manufacturerData.get(companyId);
    }
}
