/*
 * Describes one device of this family and fills itself from a scan result. buildData checks the
 * advertisement with ScaleBleUtils, reads the layout bytes into type, model id, category, flags,
 * default algorithm and a weight field, and then answers capability questions from those fields.
 * buildFromScan wraps raw advertisement bytes for buildData. buildFromModel fills in only the
 * model id and MAC. Subclasses call buildData and then read getWeightField.
 */
package com.qn.device.out;

import android.bluetooth.BluetoothDevice;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

import java.util.Locale;

/**
 * A device of this family, as its advertisement describes it (the layout is in ScaleBleUtils).
 */
public class QNBleDevice {

    private String mac;
    /**
     * Set to "" rather than null, so the name is never null, even when the advertisement has no
     * name.
     */
    private String bluetoothName = "";
    private String modeId;
    private int rssi;
    private int deviceType;
    private int scaleCategory;
    private int defaultAlgorithm;
    private int flags;
    /** The weight field of the layout, in hundredths. */
    private int weightField;

    /** This device, or null where the bytes hold no advertisement of this family. */
    public QNBleDevice buildFromScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Returns this same instance after filling it, so a caller that keeps the result shares it
        // with whoever built it.
        return buildData(new ScanResult(device, ScanRecord.parseFromBytes(scanRecord), rssi)) ? this : null;
    }

    /** Reads the scan result into this device; false where it is no device of this family. */
    public boolean buildData(ScanResult result) {
        // Returns before any field is written, so a failed build leaves values from an earlier
        // build in place.
        if (!ScaleBleUtils.isQNScale(result)) {
            return false;
        }
        byte[] layout = ScaleBleUtils.getLayout(result);
        mac = result.getDevice().getAddress();
        String name = result.getScanRecord().getDeviceName();
        bluetoothName = name == null ? "" : name;
        rssi = result.getRssi();
        // Masking with 0xFF reads the byte as unsigned, so 0xF0 gives 240, not -16.
        deviceType = layout[0] & 0xFF;
        // Big-endian 16-bit value in four hex digits; for example, bytes 0x12 and 0x34 give
        // "1234", and 0x00 and 0x0A give "000A".
        modeId = String.format(Locale.US, "%04X", (layout[1] & 0xFF) << 8 | layout[2] & 0xFF);
        scaleCategory = layout[3] & 0xFF;
        // Two bytes of flag bits, tested by hasFlag against the ScaleBleUtils masks.
        flags = (layout[4] & 0xFF) << 8 | layout[5] & 0xFF;
        defaultAlgorithm = layout[6] & 0xFF;
        // For example, bytes 0x1E and 0x3C give 7740, which getWeightField returns as 77.4.
        weightField = (layout[7] & 0xFF) << 8 | layout[8] & 0xFF;
        return true;
    }

    /** A device known by its model id and MAC alone, taken as an ordinary BLE scale. */
    public QNBleDevice buildFromModel(String modelId, String mac) {
        this.modeId = modelId;
        this.mac = mac;
        // Only the model id, MAC and type are set; category and flags stay 0, so every flag query
        // returns false and every category check fails.
        this.deviceType = 100;
        return this;
    }

    double getWeightField() {
        // Divides by 100.0 as a double, so 7740 gives 77.4 and not 77.
        return weightField / 100.0;
    }

    private boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public String getMac() {
        return mac;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public String getModeId() {
        return modeId;
    }

    public int getRssi() {
        return rssi;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getScaleCategory() {
        return scaleCategory;
    }

    public int getDefaultAlgorithm() {
        return defaultAlgorithm;
    }

    public boolean isSupportWifi() {
        return hasFlag(ScaleBleUtils.FLAG_WIFI);
    }

    public boolean getOneToOne() {
        return hasFlag(ScaleBleUtils.FLAG_ONE_TO_ONE);
    }

    public boolean isBodyFatBroadcast() {
        return hasFlag(ScaleBleUtils.FLAG_BODY_FAT_BROADCAST);
    }

    public boolean isSupportEightElectrodes() {
        return hasFlag(ScaleBleUtils.FLAG_EIGHT_ELECTRODES);
    }

    public boolean isBowScale() {
        return hasFlag(ScaleBleUtils.FLAG_BOW);
    }

    public boolean isSupportReadSN() {
        return hasFlag(ScaleBleUtils.FLAG_READ_SN);
    }

    public boolean isSupportReadDeviceInfo() {
        return hasFlag(ScaleBleUtils.FLAG_READ_DEVICE_INFO);
    }

    public boolean isSupportUpdateIdentifyWeight() {
        return hasFlag(ScaleBleUtils.FLAG_UPDATE_IDENTIFY_WEIGHT);
    }

    public boolean isSupportVisitorResistanceAdjust() {
        return hasFlag(ScaleBleUtils.FLAG_VISITOR_RESISTANCE_ADJUST);
    }

    public boolean isDiscontinuedScale() {
        return hasFlag(ScaleBleUtils.FLAG_DISCONTINUED);
    }

    /** Type 140 scales keep their users in slots. */
    public boolean isUserScale() {
        // Depends only on the type byte; QNScaleStoreData uses it to decide whether the user's
        // slot and key go to the BleUser.
        return deviceType == 140;
    }

    public boolean isVaScale() {
        // Categories 128, 129 and 134 count as this kind; 131 and 132 are the two Wi-Fi scale
        // kinds checked below.
        return scaleCategory == 128 || scaleCategory == 129 || scaleCategory == 134;
    }

    public boolean isOldWspScale() {
        return scaleCategory == 131;
    }

    public boolean isNewWspScale() {
        return scaleCategory == 132;
    }
}
