/*
 * Forwards only the two settled adapter states; with no listener set, every broadcast is read and
 * dropped.
 */
package scalesdk.internal.core.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.constant.QNBLEState;
import com.qn.device.listener.QNBleStateListener;

/**
 * Turns Android's adapter STATE_CHANGED into QNBLEState for the listener. The states between on and
 * off are not passed on.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    private QNBleStateListener listener;

    public void setListener(QNBleStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as ERROR, which matches neither branch below, so it reaches the
        // listener as nothing; the turning-on and turning-off states are dropped the same way.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (listener == null) {
            return;
        }
        if (state == BluetoothAdapter.STATE_ON) {
            listener.onBleSystemState(QNBLEState.PoweredOn);
        } else if (state == BluetoothAdapter.STATE_OFF) {
            listener.onBleSystemState(QNBLEState.PoweredOff);
        }
    }
}
