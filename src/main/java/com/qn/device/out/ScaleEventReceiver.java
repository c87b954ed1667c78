/*
 * Filters and dispatches scale broadcasts: onReceive reads the device field once, drops the intent
 * when no device is set or its MAC extra differs from that device's MAC, then reads the shared
 * extras and picks one listener call by action. The device and user can be swapped through
 * setDevice and setUser while the receiver keeps running; the listener is fixed at construction.
 * The class does not register itself, so the intent filter it is registered with decides which of
 * the actions below can arrive.
 */
package com.qn.device.out;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.DeviceLink;
import com.qn.device.listener.QNScaleDataListener;

/**
 * Turns the connected scale's events (serial numbers, user slots, results of commands, supported
 * functions) into QNScaleDataListener calls; broadcasts for any other MAC are dropped.
 */
public class ScaleEventReceiver extends BroadcastReceiver {

    private final QNScaleDataListener listener;
    /**
     * Not final: setDevice and setUser replace these between broadcasts.
     */
    private QNBleDevice device;
    private QNUser user;

    public ScaleEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        this.device = device;
        this.user = user;
        this.listener = listener;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once so the MAC check and the listener call below use the same device even if
        // setDevice replaces the field meanwhile.
        QNBleDevice current = device;
        // The device's MAC is the receiver of equals, so an intent with no MAC extra compares
        // unequal and is dropped.
        if (current == null || !current.getMac().equals(intent.getStringExtra(DeviceLink.EXTRA_MAC))) {
            return;
        }
        // All three extras are read for every action; an absent one gives 0, false or null, and
        // that is what the listener then receives.
        int number = intent.getIntExtra(DeviceLink.EXTRA_NUMBER, 0);
        boolean result = intent.getBooleanExtra(DeviceLink.EXTRA_RESULT, false);
        String text = intent.getStringExtra(DeviceLink.EXTRA_TEXT);
        switch (intent.getAction()) {
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // A missing state extra reads as STATE_DISCONNECTED, so the listener sees a
                // disconnect rather than an undefined value.
                listener.onScaleEventChange(current, intent.getIntExtra(DeviceLink.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_SN":
                listener.onGetSN(current, text);
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA":
            case "com.qingniu.scale.constant.BROADCAST_VA_USER_REGISTER_DATA":
                // Both register actions pass the user field as it stands when the broadcast
                // arrives, not a user carried in the intent, together with the number extra; a
                // user set later is not the one reported.
                listener.onRegisterUserComplete(current, user, number);
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA":
            case "com.qingniu.scale.constant.BROADCAST_VA_USER_DELETE_DATA":
            case "com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA":
                // The index list is passed on as read; it is null when the extra is missing.
                listener.onDeleteUsersComplete(current, intent.getIntegerArrayListExtra(DeviceLink.EXTRA_INDEXES));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA":
            case "com.qingniu.scale.constant.BROADCAST_VA_USER_VISIT_DATA":
                listener.onVisitUserComplete(current, number);
                break;
            case "com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE":
                listener.onSyncUserInfoComplete(current, result);
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION":
                // The first and second text extras go through in that order.
                listener.onGetBowLocation(current, text, intent.getStringExtra(DeviceLink.EXTRA_TEXT2));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN":
                listener.onGetBowSN(current, text);
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_WSP_RESET_RESULT":
                listener.onResetResult(current, result);
                break;
            case "com.qingniu.scale.constant.BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT":
                listener.onUpdateIdentifyWeightResult(current, result);
                break;
            case "com.qingniu.scale.constant.BROADCAST_SET_USER_SCALE_CONFIG_RESULT":
                listener.onSetUserScaleConfigResult(current, result);
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_DEVICE_SUPPORT_FUNCTION":
                listener.onGetDeviceSupportFunction(current, number);
                break;
            // Any other action is ignored.
            default:
                break;
        }
    }
}
