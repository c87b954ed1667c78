/*
 * Unlike the other receivers here, it registers itself: register puts it on LocalBroadcastManager
 * for one connection action and two tape data actions, so it hears only broadcasts sent through
 * that manager inside the app's process. onReceive drops everything until both a listener and a
 * device are set, and any broadcast whose MAC extra differs from the device's; the rest pass
 * length and unit on to the listener.
 */
package scalesdk.internal.core.receiver;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.qnble.utils.DeviceLink;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.out.QNBleRulerDevice;

/**
 * Registers itself for the tape ruler's broadcasts and turns those of its device into
 * QNBleRulerListener calls.
 */
public class RulerReceiver extends BroadcastReceiver {

    private QNBleRulerListener listener;
    private QNBleRulerDevice device;

    public void setListener(QNBleRulerListener listener) {
        this.listener = listener;
    }

    public QNBleRulerDevice getDevice() {
        return device;
    }

    public void setDevice(QNBleRulerDevice device) {
        this.device = device;
    }

    /**
     * This filter decides which switch cases in onReceive can arrive; an action added to the
     * switch must be added here too.
     */
    public void register(Context context) {
        IntentFilter filter = new IntentFilter("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        filter.addAction("com.qingniu.tape.ACTION_REAL_TIME_DATA");
        filter.addAction("com.qingniu.tape.ACTION_RESULT_DATA");
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once so the MAC check and the listener call use the same device even if setDevice
        // replaces the field meanwhile.
        QNBleRulerDevice current = device;
        if (listener == null || current == null || !current.getMac().equals(intent.getStringExtra(DeviceLink.EXTRA_MAC))) {
            return;
        }
        // Value and unit are read for every action and go unused for the connection action; an
        // absent one gives 0.
        double length = intent.getDoubleExtra(DeviceLink.EXTRA_VALUE, 0);
        int unit = intent.getIntExtra(DeviceLink.EXTRA_UNIT, 0);
        switch (intent.getAction()) {
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // A missing state extra reads as STATE_DISCONNECTED.
                listener.onConnectStateChange(current, intent.getIntExtra(DeviceLink.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
                break;
            case "com.qingniu.tape.ACTION_REAL_TIME_DATA":
                listener.onGetReceiveRealTimeData(current, length, unit);
                break;
            case "com.qingniu.tape.ACTION_RESULT_DATA":
                listener.onGetReceiveResultData(current, length, unit);
                break;
            default:
                break;
        }
    }
}
