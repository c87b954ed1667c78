/*
 * Stand-in (stubs/) for the maker's enhanced broadcast: the phone advertises through Android's
 * BluetoothLeAdvertiser, in manufacturer data under ScaleBleUtils.COMPANY_ID, the MAC (6 bytes),
 * the model id (2 bytes) and the unit bits (1 byte) that broadcast scales are to show.
 */
package com.qingniu.scale.measure.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;

import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;
import com.qingniu.scale.utils.ScaleBleUtils;

public class QNAdvertiseManager {

    private static QNAdvertiseManager instance;

    private AdvertiseStatusCallback statusCallback;
    private BluetoothLeAdvertiser advertiser;
    private AdvertiseCallback advertiseCallback;

    public static synchronized QNAdvertiseManager getInstance(AdvertiseStatusCallback statusCallback) {
        if (instance == null) {
            instance = new QNAdvertiseManager();
        }
        instance.statusCallback = statusCallback;
        return instance;
    }

    public void advertise(Context context, String mac, String modelId, int unit) {
        stop(context);
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
        advertiser = adapter == null ? null : adapter.getBluetoothLeAdvertiser();
        if (advertiser == null) {
            statusCallback.onStartFailure();
            return;
        }
        byte[] payload = new byte[9];
        String[] macParts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            payload[i] = (byte) Integer.parseInt(macParts[i], 16);
        }
        int model = Integer.parseInt(modelId, 16);
        payload[6] = (byte) (model >> 8);
        payload[7] = (byte) model;
        payload[8] = (byte) unit;
        AdvertiseData data = new AdvertiseData.Builder().addManufacturerData(ScaleBleUtils.COMPANY_ID, payload).build();
        advertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                statusCallback.onStartSuccess();
            }

            @Override
            public void onStartFailure(int errorCode) {
                statusCallback.onStartFailure();
            }
        };
        advertiser.startAdvertising(new AdvertiseSettings.Builder().build(), data, advertiseCallback);
    }

    public void stop(Context context) {
        if (advertiseCallback != null) {
            advertiser.stopAdvertising(advertiseCallback);
            advertiseCallback = null;
        }
    }
}
