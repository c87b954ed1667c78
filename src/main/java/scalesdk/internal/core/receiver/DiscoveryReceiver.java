/*
 * onReceive follows the scan's life (start, stop, failure) and onDeviceAppear sorts each found
 * device. On start it reads QNConfig from ConfigHolder and, for a positive duration, posts
 * stopTask on the handler; both stopScan and the stop broadcast remove it, so a scan stopped early
 * gets no second stop later. onDeviceAppear rebuilds a ScanResult from the intent's extras, drops
 * non-QN advertisements, checks broadcast and kitchen layouts with BroadcastScanChecker, then
 * builds the matching device type and calls exactly one listener method.
 */
package scalesdk.internal.core.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.DeviceLink;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.out.QNBleBroadcastDevice;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNBleKitchenDevice;
import com.qn.device.out.QNBleRulerDevice;
import com.qn.device.out.QNConfig;

import scalesdk.internal.core.config.ConfigHolder;
import scalesdk.internal.core.util.BroadcastScanChecker;

/**
 * Turns the scan service's broadcasts into QNBleDeviceDiscoveryListener calls. Each device of this
 * family reaches the listener as its kind; other advertisements, and broadcast or kitchen scales'
 * that did not arrive whole, reach nobody. With QNConfig's duration set, the scan stops by itself
 * that many milliseconds after it started.
 */
public class DiscoveryReceiver extends BroadcastReceiver {

    private final QNBleDeviceDiscoveryListener listener;
    private final Handler handler;
    private final Context context;
    /**
     * One Runnable kept in a field, because removeCallbacks cancels only the instance that
     * postDelayed was given.
     */
    private final Runnable stopTask = this::stopScan;

    public DiscoveryReceiver(QNBleDeviceDiscoveryListener listener, Handler handler, Context context) {
        this.listener = listener;
        this.handler = handler;
        this.context = context;
    }

    public void stopScan() {
        // Cancels the timed stop first, so a manual stop leaves no pending second stop behind it.
        handler.removeCallbacks(stopTask);
        BleScanService.stopScan(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "action_start_scan":
                listener.onStartScan();
                QNConfig config = ConfigHolder.getInstance().getConfig();
                // No config yet, or a duration of zero or less, leaves the scan running until
                // something stops it; a duration of 5000 stops it 5 seconds after the start
                // broadcast arrives.
                if (config != null && config.getDuration() > 0) {
                    handler.postDelayed(stopTask, config.getDuration());
                }
                break;
            case "action_stop_scan":
                // Removing here covers a stop from any cause, the timed one included, where
                // nothing is left to remove.
                handler.removeCallbacks(stopTask);
                listener.onStopScan();
                break;
            case "action_scan_fail":
                listener.onScanFail(intent.getIntExtra(DeviceLink.EXTRA_CODE, 0));
                break;
            case "action_device_appear":
                onDeviceAppear(intent);
                break;
            default:
                break;
        }
    }

    private void onDeviceAppear(Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(DeviceLink.EXTRA_DEVICE);
        // A missing RSSI extra reads as 0.
        ScanResult result = new ScanResult(device,
                ScanRecord.parseFromBytes(intent.getByteArrayExtra(DeviceLink.EXTRA_SCAN_RECORD)),
                intent.getIntExtra(DeviceLink.EXTRA_RSSI, 0));
        if (!ScaleBleUtils.isQNScale(result)) {
            return;
        }
        int type = ScaleBleUtils.checkScaleType(result);
        // Type codes 120 and 121 are taken as broadcast scales and 101 and 123 as kitchen scales;
        // any other type but the ruler's becomes a plain QNBleDevice.
        boolean isBroadcast = type == 120 || type == 121;
        boolean isKitchen = type == 101 || type == 123;
        // Only these two kinds have their layout checked; ruler and plain scales skip the check.
        if ((isBroadcast || isKitchen) && !BroadcastScanChecker.isValidScan(result)) {
            return;
        }
        if (isBroadcast) {
            QNBleBroadcastDevice broadcastDevice = new QNBleBroadcastDevice();
            broadcastDevice.buildData(context, result);
            listener.onBroadcastDeviceDiscover(broadcastDevice);
        } else if (isKitchen) {
            QNBleKitchenDevice kitchenDevice = new QNBleKitchenDevice();
            // The flag is true for type 101 and false for 123.
            kitchenDevice.buildData(result, type == 101);
            listener.onKitchenDeviceDiscover(kitchenDevice);
        } else if (type == ScaleBleUtils.TYPE_RULER) {
            QNBleRulerDevice rulerDevice = new QNBleRulerDevice();
            rulerDevice.buildData(result);
            listener.onRulerDeviceDiscover(rulerDevice);
        } else {
            QNBleDevice scaleDevice = new QNBleDevice();
            scaleDevice.buildData(result);
            listener.onDeviceDiscover(scaleDevice);
        }
    }
}
