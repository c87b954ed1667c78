/*
 * Covers three outputs of QNBleApi: the BLE state listener, driven by turning the shadow adapter
 * on and off; the log listener, as a refused connect writes to it; and buildProtocolHandler's
 * input checks, in the order it reports them.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNBLEState;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StateLogProtocolTest extends SdkTestBase {

    private final List<String> calls = new ArrayList<>();

    /**
     * The adapter state is changed and ACTION_STATE_CHANGED is broadcast with the matching
     * EXTRA_STATE, so the SDK gets both the state it queries and the broadcast it hears. The idle
     * delivers that broadcast.
     */
    private void turn(boolean on) {
        if (on) {
            adapter().enable();
        } else {
            adapter().disable();
        }
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        idle();
    }

    @Test
    public void theStateListenerFollowsTheAdapter() throws Exception {
        api.setBleStateListener(listener(QNBleStateListener.class, calls));
        // With BLUETOOTH_CONNECT not yet granted, the state reads Unauthiorized, the first entry
        // expected below.
        assertEquals(QNBLEState.Unauthiorized.ordinal(), api.getCurSystemBleState());
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        api.initSdk("demo", writeFile("licence.qn", "packed"), callback);
        // The listener is set both before and after initSdk, yet each state appears once in calls.
        api.setBleStateListener(listener(QNBleStateListener.class, calls));
        turn(false);
        assertEquals(QNBLEState.PoweredOff.ordinal(), api.getCurSystemBleState());
        turn(true);
        assertEquals(QNBLEState.PoweredOn.ordinal(), api.getCurSystemBleState());
        assertEquals(list("onBleSystemState Unauthiorized", "onBleSystemState PoweredOff", "onBleSystemState PoweredOn"), calls);

        // A listener set again after null, then once more after a second initSdk, hears each change once.
        api.setBleStateListener(null);
        api.setBleStateListener(listener(QNBleStateListener.class, calls));
        api.initSdk("demo", writeFile("licence.qn", "packed"), callback);
        api.setBleStateListener(listener(QNBleStateListener.class, calls));
        turn(false);
        // subList(3, …) skips the first part's three lines. Re-setting the listener added none,
        // and the one change added one.
        assertEquals(list("onBleSystemState PoweredOff"), calls.subList(3, calls.size()));
    }

    @Test
    public void theLogListenerHearsWhatARefusedConnectLogs() {
        List<String> lines = new ArrayList<>();
        api.setLogListener(lines::add);
        // Without initSdk the connect is refused, and the log line holds the method name, "--" and
        // the refusal message.
        api.connectDevice(device(MAC, 100, 0, 0), null, callback);
        assertTrue(lines.stream().anyMatch(line -> line.contains("connectDevice--" + CheckStatus.ERROR_NOT_INIT_SDK.getMsg())));
    }

    @Test
    public void buildProtocolHandlerChecksItsInputs() throws Exception {
        QNBleDevice device = device(MAC, 100, 0, 0);
        QNUser user = new QNUser().build("u1", 175, "male", new Date(0), 0,
                com.qn.device.constant.UserShape.SHAPE_NONE, com.qn.device.constant.UserGoal.GOAL_NONE, 0, 0, 0, null);
        // An empty anonymous class compiles only because QNBleProtocolDelegate leaves no method
        // abstract.
        QNBleProtocolDelegate delegate = new QNBleProtocolDelegate() {
        };
        assertNull(api.buildProtocolHandler(device, user, delegate, callback));
        assertEquals(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), nextCode());
        beginBehindLicence();
        // Each null argument gives ERROR_ILLEGAL_ARGUMENT before the data listener is looked at.
        // Valid arguments without a data listener then give ERROR_MISS_DATA_LISTENER.
        api.buildProtocolHandler(null, user, delegate, callback);
        api.buildProtocolHandler(device, null, delegate, callback);
        api.buildProtocolHandler(device, user, null, callback);
        api.buildProtocolHandler(device, user, delegate, callback);
        api.setDataListener(listener(QNScaleDataListener.class, calls));
        // With the listener set, a QNUser with no fields built gives ERROR_USER_GENDER, and the
        // full user finally returns a handler with OK.
        api.buildProtocolHandler(device, new QNUser(), delegate, callback);
        assertNotNull(api.buildProtocolHandler(device, user, delegate, callback));
        CheckStatus[] expected = {CheckStatus.ERROR_ILLEGAL_ARGUMENT,
                CheckStatus.ERROR_ILLEGAL_ARGUMENT, CheckStatus.ERROR_ILLEGAL_ARGUMENT, CheckStatus.ERROR_MISS_DATA_LISTENER,
                CheckStatus.ERROR_USER_GENDER, CheckStatus.OK};
        for (CheckStatus status : expected) {
            assertEquals(status.getCode(), nextCode());
        }
    }
}
