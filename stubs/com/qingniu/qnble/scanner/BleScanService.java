/*
 * Stand-in (stubs/) for the maker's scan service: scans with Android's BluetoothLeScanner and tells
 * the SDK on LocalBroadcastManager (action_start_scan, action_device_appear, action_stop_scan,
 * action_scan_fail; extras as DeviceLink names them).
 */
package com.qingniu.qnble.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.DeviceLink;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.utils.ScaleBleUtils;

import java.util.Collections;
import java.util.List;

public class BleScanService {

    private static BluetoothLeScanner scanner;
    private static ScanCallback callback;

    public static synchronized void startScan(final Context context, String scanId, boolean isNotCheckGPS) {
        stopScan(context);
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
        BluetoothLeScanner leScanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (leScanner == null) {
            send(context, new Intent("action_scan_fail").putExtra(DeviceLink.EXTRA_CODE,
                    ScanCallback.SCAN_FAILED_INTERNAL_ERROR));
            return;
        }
        if (!isNotCheckGPS && !BleUtils.isLocationOpen(context)) {
            QNLogUtils.log("BleScanService", scanId + ": location is off, devices may not be found");
        }
        // Unless the advertisement filter is ignored, only this family's advertisements are asked for.
        List<ScanFilter> filters = BleUtils.isIgnoreAdvertise() ? null : Collections.singletonList(
                new ScanFilter.Builder().setManufacturerData(ScaleBleUtils.COMPANY_ID, new byte[0]).build());
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanConfigManager.getInstance().getConfig().getScanMode()).build();
        callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                Intent intent = new Intent("action_device_appear");
                intent.putExtra(DeviceLink.EXTRA_DEVICE, result.getDevice());
                intent.putExtra(DeviceLink.EXTRA_RSSI, result.getRssi());
                intent.putExtra(DeviceLink.EXTRA_SCAN_RECORD,
                        result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
                send(context, intent);
            }

            @Override
            public void onScanFailed(int errorCode) {
                send(context, new Intent("action_scan_fail").putExtra(DeviceLink.EXTRA_CODE, errorCode));
            }
        };
        scanner = leScanner;
        scanner.startScan(filters, settings, callback);
        send(context, new Intent("action_start_scan"));
    }

    public static synchronized void stopScan(Context context) {
        if (callback == null) {
            return;
        }
        scanner.stopScan(callback);
        callback = null;
        scanner = null;
        send(context, new Intent("action_stop_scan"));
    }

    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
