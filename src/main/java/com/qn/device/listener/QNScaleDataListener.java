package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleStoreData;
import com.qn.device.out.QNUser;

import java.util.List;

/**
 * Hears the measurements and events of the connected scale.
 */
public interface QNScaleDataListener {

    /** The connection state, as a BluetoothProfile state. */
    void onScaleStateChange(QNBleDevice device, int state);

    /** A weight in kg while the user still stands on the scale. */
    void onGetUnsteadyWeight(QNBleDevice device, double weight);

    void onGetScaleData(QNBleDevice device, QNScaleData data);

    void onGetStoredScale(QNBleDevice device, List<QNScaleStoreData> storedDataList);

    void onGetElectric(QNBleDevice device, int electric);

    void onHeightMeasureFail(QNBleDevice device);

    /** The connection state as the scale-event receiver hears it. */
    void onScaleEventChange(QNBleDevice device, int scaleEvent);

    void onGetSN(QNBleDevice device, String sn);

    /** The user was registered at the given slot; user is the current user. */
    void onRegisterUserComplete(QNBleDevice device, QNUser user, int index);

    void onDeleteUsersComplete(QNBleDevice device, List<Integer> indexes);

    void onVisitUserComplete(QNBleDevice device, int index);

    void onSyncUserInfoComplete(QNBleDevice device, boolean success);

    void onGetBowLocation(QNBleDevice device, String longitude, String latitude);

    void onGetBowSN(QNBleDevice device, String sn);

    void onResetResult(QNBleDevice device, boolean success);

    void onUpdateIdentifyWeightResult(QNBleDevice device, boolean success);

    void onSetUserScaleConfigResult(QNBleDevice device, boolean success);

    /** The scale's supported functions, as flag bits. */
    void onGetDeviceSupportFunction(QNBleDevice device, int functions);
}
