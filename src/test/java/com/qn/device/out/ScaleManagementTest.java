/*
 * Connects user scales of three categories in turn and runs the same five management calls on
 * each. It checks which calls each kind accepts and the last command the matching service link
 * received. It also checks that with no session left every call is refused with ERROR_DEVICE_TYPE,
 * and that switchUserScaleUser checks the user it is given.
 */
package com.qn.device.out;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ScaleManagementTest extends SdkTestBase {

    private QNUser user;

    /**
     * Uses the field user, so buildUser must run first; every connection reuses MAC with device
     * type 140.
     */
    private void connect(int category) throws Exception {
        QNUserScaleConfig config = new QNUserScaleConfig();
        config.setCurUser(user);
        api.connectUserScaleDevice(device(MAC, 140, category, 0), config, callback);
        assertEquals(CheckStatus.OK.getCode(), nextCode());
    }

    /** Runs each management call once and gives the codes they reported. */
    private List<Integer> runCommands() throws Exception {
        List<Integer> results = new ArrayList<>();
        // results is returned as soon as the five calls return, so each code must be reported
        // before its call returns to appear in the list.
        QNResultCallback each = (code, msg) -> results.add(code);
        api.restoreFactorySettingsCallback(each);
        api.switchUserScaleUser(user, each);
        api.deleteScaleUsers(Arrays.asList(3, 4), each);
        api.updateUserScaleIdentifyWeight(60.5, each);
        api.setFatMeasurementSwitch(true, false, each);
        return results;
    }

    @Test
    public void managementCallsNeedASessionOfTheirKind() throws Exception {
        beginBehindLicence();
        bluetoothOn();
        api.setDataListener(listener(QNScaleDataListener.class, new ArrayList<>()));
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        user = api.buildUser("u1", 175, "male", birthday.getTime(), 1, UserShape.SHAPE_NORMAL, UserGoal.GOAL_LOSE_FAT, 0, 2, 1234, callback);
        // buildUser also reports through the shared callback; clearing leaves only the connect
        // codes for nextCode.
        codes.clear();
        int ok = CheckStatus.OK.getCode();
        int wrongType = CheckStatus.ERROR_DEVICE_TYPE.getCode();

        connect(131);
        assertEquals(Arrays.asList(ok, wrongType, ok, ok, ok), runCommands());
        // A command array holds the command name first and its arguments after it.
        assertArrayEquals(new Object[]{"setFatMeasurementSwitch", true, false}, ScaleWspBleService.getLink().getCommand());
        connect(132);
        assertEquals(Arrays.asList(ok, wrongType, ok, ok, wrongType), runCommands());
        assertArrayEquals(new Object[]{"identifyWeight", 60.5}, ScaleNewWspService.getLink().getCommand());
        connect(128);
        assertEquals(Arrays.asList(ok, ok, ok, ok, ok), runCommands());
        api.switchUserScaleUser(user, callback);
        assertEquals(ok, nextCode());
        // Element 1 of the command is the user sent to the scale.
        BleUser switched = (BleUser) ScaleVAManagerService.getInstance(context).getLink().getCommand()[1];
        assertEquals(2, switched.getUserIndex());
        assertEquals(103, switched.getAlgorithm());

        api.disconnectDevice(MAC, callback);
        // Stopping the WSP service as well as disconnecting leaves no session of any kind, so
        // every call is refused.
        ScaleWspBleService.stop(context);
        assertEquals(Arrays.asList(wrongType, wrongType, wrongType, wrongType, wrongType), runCommands());

        connect(128);
        List<Integer> results = new ArrayList<>();
        // Built with a null callback, so its shape and goal are only checked, and reported, when
        // switching.
        api.switchUserScaleUser(new QNUser().build("u1", 175, "male", birthday.getTime(), 0, UserShape.SHAPE_SLIM,
                UserGoal.GOAL_LOSE_FAT, 0, 2, 1234, null), (code, msg) -> results.add(code));
        assertEquals(CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE.getCode(), (int) results.get(0));
        api.switchUserScaleUser(new QNUser().build("u1", 175, "x", birthday.getTime(), 0, UserShape.SHAPE_NONE,
                UserGoal.GOAL_NONE, 0, 2, 1234, null), callback);
        assertEquals(CheckStatus.ERROR_USER_GENDER.getCode(), nextCode());
    }
}
