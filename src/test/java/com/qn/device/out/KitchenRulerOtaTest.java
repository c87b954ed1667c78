/*
 * Checks kitchen scales, rulers and firmware updates: the order in which connects are refused, how
 * events reach each device's own listener, the kitchen unit setting, and what disconnecting or
 * swapping listeners does. Each listener records its calls as text in calls. send plays service
 * broadcasts for MAC or OTHER_MAC, and only MAC's events are expected.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.qingniu.qnble.utils.DeviceLink;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.tape.ble.TapeBleService;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class KitchenRulerOtaTest extends SdkTestBase {

    private final List<String> calls = new ArrayList<>();

    @Test
    public void kitchenScaleWeightsReachTheKitchenListener() throws Exception {
        QNBleKitchenDevice kitchen = new QNBleKitchenDevice();
        // The device is built from a simulated scan: the remote device, signal strength -50 and an
        // advert of type 101.
        kitchen.buildFromScan(remote(MAC), -50, advert(101, 0, 0, 0));
        api.connectBleKitchenDevice(kitchen, callback);
        // Before the SDK is set up, the connect is refused for that reason alone.
        assertEquals(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), nextCode());
        beginBehindLicence();
        // Each following connect fixes one refusal, which shows the order of the checks: data
        // listener, then Bluetooth, then a device built without a scan, then OK.
        api.connectBleKitchenDevice(kitchen, callback);
        api.setKitchenDataListener(listener(QNBleKitchenDataListener.class, calls));
        api.connectBleKitchenDevice(kitchen, callback);
        bluetoothOn();
        api.connectBleKitchenDevice(new QNBleKitchenDevice(), callback);
        api.connectBleKitchenDevice(kitchen, callback);
        CheckStatus[] expected = {CheckStatus.ERROR_MISS_DATA_LISTENER, CheckStatus.ERROR_BLUETOOTH_CLOSED,
                CheckStatus.ERROR_ILLEGAL_ARGUMENT, CheckStatus.OK};
        for (CheckStatus status : expected) {
            assertEquals(status.getCode(), nextCode());
        }
        idle();
        send("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA", MAC, DeviceLink.EXTRA_VALUE, 250.0);
        QNBleKitchenConfig ounces = new QNBleKitchenConfig();
        ounces.setUnit(QNBleKitchenConfig.UNIT_OUNCE);
        api.setBleKitchenDeviceConfig(ounces);
        // With ounces set, 283.49523125 is reported as 10.0, one ounce for every 28.349523125 of
        // the default unit; the earlier 250.0 passed through unchanged.
        send("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA", MAC, DeviceLink.EXTRA_VALUE, 283.49523125);
        // A fresh config restores the default unit for later weights.
        api.setBleKitchenDeviceConfig(new QNBleKitchenConfig());
        send("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA", OTHER_MAC, DeviceLink.EXTRA_VALUE, 1.0);
        send("com.qingniu.ble.BROADCAST_ERROR", MAC, DeviceLink.EXTRA_CODE, 8);
        // The state-1 call comes from the connect itself and is delivered by idle().
        assertEquals(list("onBleKitchenConnectState " + MAC + " 1", "onGetBleKitchenWeight " + MAC + " 250.0",
                "onGetBleKitchenWeight " + MAC + " 10.0", "onBleKitchenError " + MAC + " 8"), calls);

        api.disconnectDevice(MAC, callback);
        // Disconnect stops the kitchen manager at once; the state-0 call follows only after
        // idle().
        assertFalse(ScaleFoodietManager.getInstance(context).getLink().isRunning());
        idle();
        api.setKitchenDataListener(listener(QNBleKitchenDataListener.class, new ArrayList<>()));
        // Replacing and then clearing the listener leaves no one to hear error 8, so calls gains
        // only the state-0 entry.
        api.setKitchenDataListener(null);
        send("com.qingniu.ble.BROADCAST_ERROR", MAC, DeviceLink.EXTRA_CODE, 8);
        assertEquals(list("onBleKitchenConnectState " + MAC + " 0"), calls.subList(4, calls.size()));
    }

    @Test
    public void rulerLengthsReachTheRulerListener() throws Exception {
        QNBleRulerDevice ruler = new QNBleRulerDevice();
        ruler.buildFromScan(remote(MAC), -50, advert(ScaleBleUtils.TYPE_RULER, 0, 0, 0));
        api.connectRulerDevice(ruler, callback);
        // No beginBehindLicence or bluetoothOn has run in this test, and the ruler connect is
        // still refused only for its missing listener, then accepted.
        assertEquals(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), nextCode());
        api.setBleRulerListener(listener(QNBleRulerListener.class, calls));
        api.connectRulerDevice(ruler, callback);
        assertEquals(CheckStatus.OK.getCode(), nextCode());
        idle();
        // The ruler's value and unit code pass through unchanged.
        send("com.qingniu.tape.ACTION_REAL_TIME_DATA", MAC, DeviceLink.EXTRA_VALUE, 80.5, DeviceLink.EXTRA_UNIT, 1);
        send("com.qingniu.tape.ACTION_RESULT_DATA", MAC, DeviceLink.EXTRA_VALUE, 81.0, DeviceLink.EXTRA_UNIT, 1);
        // OTHER_MAC's result, sent without a unit, is dropped.
        send("com.qingniu.tape.ACTION_RESULT_DATA", OTHER_MAC, DeviceLink.EXTRA_VALUE, 1.0);
        assertEquals(list("onConnectStateChange " + MAC + " 1", "onGetReceiveRealTimeData " + MAC + " 80.5 1",
                "onGetReceiveResultData " + MAC + " 81.0 1"), calls);

        beginBehindLicence();
        api.disconnectRulerDevice(ruler, callback);
        assertFalse(TapeBleService.getLink().isRunning());
        idle();
        int heard = calls.size();
        // Once a new listener is set, a further result no longer reaches the old list.
        api.setBleRulerListener(listener(QNBleRulerListener.class, new ArrayList<>()));
        send("com.qingniu.tape.ACTION_RESULT_DATA", MAC, DeviceLink.EXTRA_VALUE, 81.0, DeviceLink.EXTRA_UNIT, 1);
        assertEquals(heard, calls.size());
    }

    @Test
    public void firmwareUpdateEventsReachTheOtaListener() throws Exception {
        beginBehindLicence();
        bluetoothOn();
        api.setDataListener(listener(QNScaleDataListener.class, new ArrayList<>()));
        QNWspConfig config = new QNWspConfig();
        config.setOtaConfig(new QNBleOTAConfig());
        api.connectWspDevice(device(MAC, 140, 131, 0), config, callback);
        // The data listener alone is not enough: a config with an OTA part also needs the OTA
        // listener and reports the missing-listener code without it.
        assertEquals(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), nextCode());
        api.setQNBleOTAListener(listener(QNBleOTAListener.class, calls));
        api.connectWspDevice(device(MAC, 140, 131, 0), config, callback);
        assertEquals(CheckStatus.OK.getCode(), nextCode());

        send("action_ota_start", MAC);
        send("action_ota_upgrading", MAC);
        send("action_ota_progress", MAC, DeviceLink.EXTRA_NUMBER, 40);
        // Progress from OTHER_MAC is dropped.
        send("action_ota_progress", OTHER_MAC, DeviceLink.EXTRA_NUMBER, 50);
        send("action_ota_completed", MAC);
        send("action_ota_failed", MAC, DeviceLink.EXTRA_CODE, 3);
        // A general BLE error during an update reaches the OTA listener as onOTAError.
        send("com.qingniu.ble.BROADCAST_ERROR", MAC, DeviceLink.EXTRA_CODE, 4);
        assertEquals(list("onOTAStart " + MAC, "onOTAUpgrading " + MAC, "onOTAProgress " + MAC + " 40",
                "onOTACompleted " + MAC, "onOTAFailed " + MAC + " 3", "onOTAError " + MAC + " 4"), calls);
        api.setQNBleOTAListener(listener(QNBleOTAListener.class, new ArrayList<>()));
        // After the listener is replaced and then cleared, onOTAStart is heard by neither, so
        // calls stays at six.
        api.setQNBleOTAListener(null);
        send("action_ota_start", MAC);
        assertEquals(6, calls.size());
    }
}
