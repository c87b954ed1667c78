/*
 * Tests BLE discovery on Robolectric's shadow scanner. Results are pushed into the scan callbacks
 * the SDK registered, and the recording discovery listener shows which kind of device each
 * advertisement became. Other tests check when a scan stops and how the filter and the enhanced
 * broadcast follow the config. They also check the order of refusals before a scan starts and the
 * build methods that turn raw scan data into devices.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qingniu.scale.utils.ScaleBleUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ScanTest extends SdkTestBase {

    /**
     * One line per listener call, shared by every listener set in a test.
     */
    private final List<String> calls = new ArrayList<>();

    private ShadowBluetoothLeScanner scanner() {
        return shadowOf(adapter().getBluetoothLeScanner());
    }

    /**
     * Feeds the result to every callback the shadow scanner holds, so it reaches the SDK whichever
     * one it registered. RSSI -55 is what the built device later reports.
     */
    private void deliver(String mac, byte[] advertisement) {
        for (ScanCallback scanCallback : scanner().getScanCallbacks()) {
            scanCallback.onScanResult(1, new ScanResult(remote(mac), ScanRecord.parseFromBytes(advertisement), -55, 0));
        }
        // Results are handled on the main looper, so the listener sees them only after this idle.
        idle();
    }

    private void startDiscovery() throws Exception {
        beginBehindLicence();
        bluetoothOn();
        api.setBleDeviceDiscoveryListener(listener(QNBleDeviceDiscoveryListener.class, calls));
        api.startBleDeviceDiscovery(callback);
        assertEquals(CheckStatus.OK.getCode(), nextCode());
        // The idle lets onStartScan reach the listener before any result is delivered.
        idle();
    }

    @Test
    public void discoveryHandsEachKindOfDeviceToTheListener() throws Exception {
        startDiscovery();
        deliver("AA:BB:CC:DD:EE:10", advert(100, 0, ScaleBleUtils.FLAG_WIFI, 0));
        deliver("AA:BB:CC:DD:EE:11", advert(120, 0, 0, 6530));
        deliver("AA:BB:CC:DD:EE:12", advert(101, 0, 0, 25000));
        deliver("AA:BB:CC:DD:EE:13", advert(ScaleBleUtils.TYPE_RULER, 0, 0, 0));
        // Flipping the low bit of the last byte breaks the XOR checksum advert puts there, so this
        // device must not reach the listener.
        byte[] damaged = advert(123, 0, 0, 100);
        damaged[damaged.length - 1] ^= 1;
        deliver("AA:BB:CC:DD:EE:14", damaged);
        byte[] otherMaker = advert(100, 0, 0, 0);
        // Index length-12 is the first byte of the manufacturer ID after the 0xFF type byte.
        // Changing it gives the data another manufacturer, and this device is dropped too.
        otherMaker[otherMaker.length - 12] = 0x4C;
        deliver("AA:BB:CC:DD:EE:15", otherMaker);

        assertEquals(list("onStartScan", "onDeviceDiscover AA:BB:CC:DD:EE:10",
                "onBroadcastDeviceDiscover AA:BB:CC:DD:EE:11", "onKitchenDeviceDiscover AA:BB:CC:DD:EE:12",
                "onRulerDeviceDiscover AA:BB:CC:DD:EE:13"), calls);
        // arguments.get(0) is the null stored for onStartScan, so index 1 holds the first
        // discovered device.
        QNBleDevice scale = (QNBleDevice) arguments.get(1)[0];
        assertEquals("QN-Scale", scale.getBluetoothName());
        assertEquals(-55, scale.getRssi());
        // The two bytes advert places after the type come back as mode id "1234".
        assertEquals("1234", scale.getModeId());
        assertEquals(100, scale.getDeviceType());
        assertTrue(scale.isSupportWifi());
        // 6530 hundredths give 65.3.
        assertEquals(65.3, ((QNBleBroadcastDevice) arguments.get(2)[0]).getWeight(), 1e-9);
        assertTrue(((QNBleKitchenDevice) arguments.get(3)[0]).isBluetooth());
    }

    @Test
    public void discoveryStopsWhenAskedAndAfterTheDuration() throws Exception {
        startDiscovery();
        assertEquals(1, scanner().getActiveScans().size());
        api.stopBleDeviceDiscovery(callback);
        idle();
        assertEquals(0, scanner().getActiveScans().size());
        assertEquals(list("onStartScan", "onStopScan"), calls);

        // A 3000 ms duration ends the scan without a stop call. Idling the main looper 3100 ms,
        // just past it, runs that stop and a second onStopScan.
        api.getConfig().setDuration(3000);
        api.startBleDeviceDiscovery(callback);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(0, scanner().getActiveScans().size());
        assertEquals(list("onStartScan", "onStopScan", "onStartScan", "onStopScan"), calls);
    }

    @Test
    public void ignoringAdvertisementsScansWithoutTheFilter() throws Exception {
        startDiscovery();
        assertEquals(1, scanner().getActiveScans().get(0).scanFilters().size());
        api.setIgnoreAdvertise(true);
        api.startBleDeviceDiscovery(callback);
        // The flag is read when a scan starts: the scan at index 0 has no filter, and clearing the
        // flag afterwards does not change it.
        api.setIgnoreAdvertise(false);
        List<?> filters = scanner().getActiveScans().get(0).scanFilters();
        assertTrue(filters == null || filters.isEmpty());
    }

    @Test
    public void discoveryRefusals() throws Exception {
        // Refusals come in this order: not initialised, no listener, adapter off, then no location
        // permission. setNotCheckGPS(true) skips the last check, so the final start succeeds
        // without the permission bluetoothOn would grant.
        api.startBleDeviceDiscovery(callback);
        assertEquals(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), nextCode());
        beginBehindLicence();
        api.startBleDeviceDiscovery(callback);
        api.setBleDeviceDiscoveryListener(listener(QNBleDeviceDiscoveryListener.class, calls));
        api.startBleDeviceDiscovery(callback);
        adapter().enable();
        api.startBleDeviceDiscovery(callback);
        api.getConfig().setNotCheckGPS(true);
        api.startBleDeviceDiscovery(callback);
        CheckStatus[] expected = {CheckStatus.ERROR_MISS_DISCOVERY_LISTENER,
                CheckStatus.ERROR_BLUETOOTH_CLOSED, CheckStatus.ERROR_LOCATION_PERMISSION, CheckStatus.OK};
        for (CheckStatus status : expected) {
            assertEquals(status.getCode(), nextCode());
        }
    }

    @Test
    public void devicesBuiltFromScanData() throws Exception {
        assertNull(api.buildDevice(remote(MAC), -50, advert(100, 0, 0, 0), callback));
        assertEquals(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), nextCode());
        beginBehindLicence();
        QNBleDevice device = api.buildDevice(remote(MAC), -50, advert(140, 131, ScaleBleUtils.FLAG_BOW, 0), callback);
        assertEquals(MAC, device.getMac());
        assertTrue(device.isOldWspScale() && device.isBowScale() && device.isUserScale());
        // Manufacturer data that holds the ID and nothing after it.
        assertNull(api.buildDevice(remote(MAC), -50, new byte[]{3, (byte) 0xFF, 0x51, 0x4E}, callback));
        assertNull(api.buildDevice(remote(MAC), -50, advert(99, 0, 0, 0), callback));

        // Weights are in hundredths: 1250 gives 12.5 and 250 gives 2.5. Each builder refuses the
        // type the other one accepts.
        assertEquals(12.5, api.buildBroadcastDevice(remote(MAC), -50, advert(121, 0, 0, 1250), callback).getWeight(), 1e-9);
        assertNull(api.buildBroadcastDevice(remote(MAC), -50, advert(100, 0, 0, 0), callback));
        assertEquals(2.5, api.buildKitchenDevice(remote(MAC), -50, advert(123, 0, 0, 250), callback).getWeight(), 1e-9);
        assertNull(api.buildKitchenDevice(remote(MAC), -50, advert(120, 0, 0, 0), callback));
        // There are seven builds but only six codes: the successful buildDevice adds none, so the
        // list starts with the short record and type 99.
        CheckStatus[] expected = {CheckStatus.ERROR_ILLEGAL_ARGUMENT, CheckStatus.ERROR_ILLEGAL_ARGUMENT,
                CheckStatus.OK, CheckStatus.ERROR_DEVICE_TYPE, CheckStatus.OK, CheckStatus.ERROR_DEVICE_TYPE};
        for (CheckStatus status : expected) {
            assertEquals(status.getCode(), nextCode());
        }

        // Built from an internal model and a MAC alone, with no scan data and no callback.
        QNBleDevice flutter = api.buildFlutterDevice("0001", MAC);
        assertNotNull(flutter);
        assertEquals("0001", flutter.getModeId());
        assertEquals(MAC, flutter.getMac());
    }

    @Test
    public void theEnhancedBroadcastAdvertisesWhileTheScanRuns() throws Exception {
        startDiscovery();
        api.getConfig().setEnhanceBleBroadcast(true);
        // The flag takes effect on the next start, which begins one advertisement alongside the
        // scan; stopping discovery ends it.
        api.startBleDeviceDiscovery(callback);
        ShadowBluetoothLeAdvertiser advertiser = shadowOf(adapter().getBluetoothLeAdvertiser());
        assertEquals(1, advertiser.getAdvertisementRequestCount());
        byte[] payload = advertiser.getLastAdvertisingData().getManufacturerSpecificData().get(ScaleBleUtils.COMPANY_ID);
        // The map is keyed by manufacturer ID, and each value holds the bytes after the ID; its
        // ninth byte must be 1.
        assertEquals(1, payload[8]);
        api.stopBleDeviceDiscovery(callback);
        assertEquals(0, advertiser.getAdvertisementRequestCount());
    }
}
