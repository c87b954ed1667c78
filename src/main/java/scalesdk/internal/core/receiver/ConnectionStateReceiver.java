/*
 * onReceive drops every broadcast until both a listener and a device are set, and any whose MAC
 * extra differs from the device's; the rest map to one listener call per action, and the
 * connection-state action is split further by onStateChange into four calls. The three setters are
 * independent and need no order among them. The Wi-Fi config is only stored and read back;
 * onReceive never uses it.
 */
package scalesdk.internal.core.receiver;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.DeviceLink;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNWiFiConfig;

/**
 * Turns the connection broadcasts of the device being connected into QNBleConnectionChangeListener
 * calls; broadcasts for any other MAC are dropped. It also keeps the Wi-Fi config that
 * connectDeviceSetWiFi hands to connectDevice.
 */
public class ConnectionStateReceiver extends BroadcastReceiver {

    private QNBleDevice device;
    private QNBleConnectionChangeListener listener;
    private QNWiFiConfig wiFiConfig;

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setListener(QNBleConnectionChangeListener listener) {
        this.listener = listener;
    }

    public QNWiFiConfig getWiFiConfig() {
        return wiFiConfig;
    }

    public void setWiFiConfig(QNWiFiConfig wiFiConfig) {
        this.wiFiConfig = wiFiConfig;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once so the MAC check and the listener call use the same device even if setDevice
        // replaces the field meanwhile.
        QNBleDevice current = device;
        if (listener == null || current == null || !current.getMac().equals(intent.getStringExtra(DeviceLink.EXTRA_MAC))) {
            return;
        }
        switch (intent.getAction()) {
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // A missing state extra defaults to STATE_DISCONNECTED and so ends in
                // onDisconnected.
                onStateChange(current, intent.getIntExtra(DeviceLink.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
                break;
            case "com.qingniu.ble.BROADCAST_ERROR":
                // A missing code extra is reported as 0.
                listener.onConnectError(current, intent.getIntExtra(DeviceLink.EXTRA_CODE, 0));
                break;
            case "com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED":
                listener.onServiceSearchComplete(current);
                break;
            case "com.qingniu.ble.BROADCAST_ON_START_INTERACTING":
                listener.onStartInteracting(current);
                break;
            case "com.qingniu.ble.DEVICE_READY":
                listener.onDeviceReady(current);
                break;
            case "com.qingniu.ble.BROADCAST_CONNECT_OUTTIME":
                listener.onConnectTimeout(current);
                break;
            default:
                break;
        }
    }

    private void onStateChange(QNBleDevice current, int state) {
        switch (state) {
            case BluetoothProfile.STATE_CONNECTING:
                listener.onConnecting(current);
                break;
            case BluetoothProfile.STATE_CONNECTED:
                listener.onConnected(current);
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                listener.onDisconnecting(current);
                break;
            // Every other state, STATE_DISCONNECTED or any unknown value, reports a disconnect; a
            // broadcast without the state extra reads STATE_DISCONNECTED (0) and ends here.
            default:
                listener.onDisconnected(current);
                break;
        }
    }
}
