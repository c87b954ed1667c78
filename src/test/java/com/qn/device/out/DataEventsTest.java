/*
 * Checks that broadcasts from the scale services become QNScaleDataListener calls for the
 * connected device only. connect() sets up the SDK, Bluetooth and a recording data listener,
 * connects the 140 device and clears what that produced, so calls and arguments start empty. Each
 * listener call is recorded as text in calls and its raw arguments in arguments, index for index,
 * which lets a test read back the objects handed over.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qingniu.qnble.utils.DeviceLink;
import com.qingniu.scale.model.BleScaleData;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DataEventsTest extends SdkTestBase {

    private final List<String> calls = new ArrayList<>();
    private QNUser user;

    private void connect() throws Exception {
        beginBehindLicence();
        bluetoothOn();
        api.setDataListener(listener(QNScaleDataListener.class, calls));
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        user = api.buildUser("u1", 175, "male", birthday.getTime(), callback);
        api.connectDevice(device(MAC, 140, 131, 0), user, callback);
        idle();
        // Clearing after idle() drops the connect's own listener calls, so index 0 is the first
        // event a test sends.
        calls.clear();
        arguments.clear();
    }

    @Test
    public void measurementsReachTheDataListener() throws Exception {
        connect();
        BleScaleData measured = new BleScaleData();
        measured.setWeight(70);
        measured.setHeartRate(72);
        send("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT", MAC, DeviceLink.EXTRA_VALUE, 65.3);
        // Weight from OTHER_MAC is dropped, so the next recorded call is the real-time data.
        send("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT", OTHER_MAC, DeviceLink.EXTRA_VALUE, 1.0);
        send("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA", MAC, DeviceLink.EXTRA_DATA, measured);
        send("com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA", MAC, DeviceLink.EXTRA_DATA,
                new ArrayList<>(Arrays.asList(measured, new BleScaleData())));
        send("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA", MAC, DeviceLink.EXTRA_NUMBER, 80);
        send("com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL", MAC);
        send("com.qingniu.ble.BROADCAST_CONNECTION_STATE", MAC, DeviceLink.EXTRA_STATE, 2);

        assertEquals("onGetUnsteadyWeight " + MAC + " 65.3", calls.get(0));
        QNScaleData data = (QNScaleData) arguments.get(1)[1];
        // BMI from weight 70 and the user's height 175: 70 / 1.75² = 22.857, reported as 22.9.
        assertEquals(22.9, data.getBmi(), 1e-9);
        assertEquals(72, data.getHeartRate());
        @SuppressWarnings("unchecked")
        List<QNScaleStoreData> stored = (List<QNScaleStoreData>) arguments.get(2)[1];
        assertEquals(2, stored.size());
        // Stored entries build the same BMI through generateScaleData; the empty second entry
        // still counts towards the size.
        assertEquals(22.9, stored.get(0).generateScaleData().getBmi(), 1e-9);
        // One connection-state broadcast with state 2 gives two calls: onScaleStateChange and then
        // onScaleEventChange.
        assertEquals(list("onGetElectric " + MAC + " 80", "onHeightMeasureFail " + MAC, "onScaleStateChange " + MAC + " 2",
                "onScaleEventChange " + MAC + " 2"), calls.subList(3, 7));

        List<String> replacing = new ArrayList<>();
        // A new listener takes over at once, and the old list stops growing.
        api.setDataListener(listener(QNScaleDataListener.class, replacing));
        send("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT", MAC, DeviceLink.EXTRA_VALUE, 65.3);
        assertEquals(list("onGetUnsteadyWeight " + MAC + " 65.3"), replacing);
        // With no listener, events are dropped without error, so calls still holds its seven
        // entries.
        api.setDataListener(null);
        send("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT", MAC, DeviceLink.EXTRA_VALUE, 65.3);
        send("com.qingniu.scale.constant.BROADCAST_GET_SN", MAC, DeviceLink.EXTRA_TEXT, "SN1");
        assertEquals(7, calls.size());
    }

    @Test
    public void scaleEventsReachTheDataListener() throws Exception {
        connect();
        String prefix = "com.qingniu.scale.constant.BROADCAST_";
        send(prefix + "GET_SN", MAC, DeviceLink.EXTRA_TEXT, "SN1");
        // Register results from both the standard path and the VA path become
        // onRegisterUserComplete with the connected user and the index sent.
        send(prefix + "GET_USER_REGISTER_DATA", MAC, DeviceLink.EXTRA_NUMBER, 3);
        send(prefix + "VA_USER_REGISTER_DATA", MAC, DeviceLink.EXTRA_NUMBER, 4);
        // Three different delete broadcasts all map to onDeleteUsersComplete with the index list.
        for (String delete : new String[]{"GET_USER_DELETE_DATA", "VA_USER_DELETE_DATA", "GET_USER_DEFINED_DELETE_DATA"}) {
            send(prefix + delete, MAC, DeviceLink.EXTRA_INDEXES, new ArrayList<>(Arrays.asList(1, 2)));
        }
        send(prefix + "GET_USER_VISIT_DATA", MAC, DeviceLink.EXTRA_NUMBER, 5);
        send(prefix + "VA_USER_VISIT_DATA", MAC, DeviceLink.EXTRA_NUMBER, 6);
        send(prefix + "ON_SYNC_USER_INFO_COMPLETE", MAC, DeviceLink.EXTRA_RESULT, true);
        // The bow location comes in two text extras and is reported in the order EXTRA_TEXT, then
        // EXTRA_TEXT2.
        send(prefix + "GET_WSP_BOW_LOCATION", MAC, DeviceLink.EXTRA_TEXT, "120.1", DeviceLink.EXTRA_TEXT2, "30.2");
        send(prefix + "GET_WSP_BOW_SN", MAC, DeviceLink.EXTRA_TEXT, "BOW1");
        send(prefix + "GET_WSP_RESET_RESULT", MAC, DeviceLink.EXTRA_RESULT, true);
        send(prefix + "UPDATE_IDENTIFY_WEIGHT_RESULT", MAC, DeviceLink.EXTRA_RESULT, false);
        send(prefix + "SET_USER_SCALE_CONFIG_RESULT", MAC, DeviceLink.EXTRA_RESULT, true);
        send(prefix + "GET_DEVICE_SUPPORT_FUNCTION", MAC, DeviceLink.EXTRA_NUMBER, 9);
        // SN2 from OTHER_MAC does not appear in the expected list.
        send(prefix + "GET_SN", OTHER_MAC, DeviceLink.EXTRA_TEXT, "SN2");

        String on = " " + MAC;
        assertEquals(list("onGetSN" + on + " SN1", "onRegisterUserComplete" + on + " " + user + " 3",
                "onRegisterUserComplete" + on + " " + user + " 4", "onDeleteUsersComplete" + on + " [1, 2]",
                "onDeleteUsersComplete" + on + " [1, 2]", "onDeleteUsersComplete" + on + " [1, 2]",
                "onVisitUserComplete" + on + " 5", "onVisitUserComplete" + on + " 6", "onSyncUserInfoComplete" + on + " true",
                "onGetBowLocation" + on + " 120.1 30.2", "onGetBowSN" + on + " BOW1", "onResetResult" + on + " true",
                "onUpdateIdentifyWeightResult" + on + " false", "onSetUserScaleConfigResult" + on + " true",
                "onGetDeviceSupportFunction" + on + " 9"), calls);
        // The user in the first register call is the very object buildUser returned.
        assertTrue(arguments.get(1)[1] == user);
    }
}
