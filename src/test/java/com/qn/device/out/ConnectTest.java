/*
 * Checks QNBleApi's connect, disconnect and Wi-Fi calls against the BLE services they start. Each
 * test first runs setUpApp. It then reads status codes from the shared callback in call order with
 * nextCode and, where a service was started, reads back from its link the scale or user values
 * that service was given. Connection-listener calls land in calls as text such as "onConnecting"
 * plus the MAC. send plays broadcasts from the services, with OTHER_MAC standing for a device that
 * was never connected.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.utils.DeviceLink;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

public class ConnectTest extends SdkTestBase {

    private final List<String> calls = new ArrayList<>();
    private QNUser user;

    private void setUpApp() throws Exception {
        // Order matters for every test: the SDK is set up behind the licence and Bluetooth is
        // turned on before any connect, and a data listener is set because each connect kind
        // refuses without one.
        beginBehindLicence();
        bluetoothOn();
        api.setDataListener(listener(QNScaleDataListener.class, new ArrayList<>()));
        api.setBleConnectionChangeListener(listener(QNBleConnectionChangeListener.class, calls));
        Calendar birthday = Calendar.getInstance();
        // Thirty years back, so getAge gives 30.
        birthday.add(Calendar.YEAR, -30);
        user = api.buildUser("u1", 175, "male", birthday.getTime(), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 2, 1234, callback);
        // buildUser reports its own code to callback, so that code is dropped here and each test's
        // first nextCode belongs to its first connect.
        codes.clear();
    }

    private static BleScale scaleOf(DeviceLink link) {
        // The first value on a service's link is the BleScale the service was started with; the
        // cast fails if it was given something else.
        return (BleScale) link.getValues()[0];
    }

    /**
     * Fills one valid baseline: Wi-Fi name and password, server and OTA URLs, a 16-character
     * encryption key and the current user. Refusal tests then spoil one field at a time. It
     * returns its argument, so a QNUserScaleConfig passed in can be cast back.
     */
    private QNWspConfig wspConfig(QNWspConfig config) {
        QNWiFiConfig wifi = new QNWiFiConfig();
        wifi.setSsid("home");
        wifi.setPwd("password1");
        wifi.setServeUrl("http://127.0.0.1/scale");
        config.setWifiConfig(wifi);
        config.setOtaUrl("http://127.0.0.1/ota");
        config.setEncryption("0123456789abcdef");
        config.setCurUser(user);
        return config;
    }

    @Test
    public void connectDeviceStartsTheServiceOfEachKind() throws Exception {
        setUpApp();
        api.connectDevice(device(MAC, 100, 0, ScaleBleUtils.FLAG_WIFI), user, callback);
        // With the Wi-Fi flag, the 100 device goes to the BLE service as category 130.
        assertEquals(130, scaleOf(ScaleBleService.getLink()).getScaleCategory());
        api.connectDevice(device(MAC, 100, 127, 0), user, callback);
        // The same device with 127 and no flags is handed algorithm 7.
        assertEquals(7, scaleOf(ScaleBleService.getLink()).getAlgorithm());
        // The body-fat broadcast scale connects with a null user and runs through the broadcast
        // service instead.
        api.connectDevice(device(MAC, 120, 0, ScaleBleUtils.FLAG_BODY_FAT_BROADCAST), null, callback);
        assertEquals(121, scaleOf(ScaleBroadcastService.getLink()).getScaleCategory());
        api.connectDevice(device(MAC, 130, 0, ScaleBleUtils.FLAG_ONE_TO_ONE), user, callback);
        assertEquals(124, scaleOf(ScaleBroadcastService.getLink()).getScaleCategory());
        api.connectDevice(device(MAC, 140, 128, 0), user, callback);
        assertTrue(ScaleVAManagerService.getInstance(context).getLink().isRunning());
        api.connectDevice(device(MAC, 140, 131, ScaleBleUtils.FLAG_EIGHT_ELECTRODES), user, callback);
        // With 131 and eight electrodes, the user (the second value on the WSP link) carries
        // algorithm 7.
        assertEquals(7, ((BleUser) ScaleWspBleService.getLink().getValues()[1]).getAlgorithm());
        api.connectDevice(device(MAC, 140, 132, 0), user, callback);
        assertTrue(ScaleNewWspService.getLink().isRunning());
        api.connectDevice(device(MAC, 160, 0, 0), user, callback);
        assertTrue(HeightScaleBleService.getLink().isRunning());
        for (int i = 0; i < 8; i++) {
            assertEquals(CheckStatus.OK.getCode(), nextCode());
        }
        // The count is taken after idle() runs queued main-looper work: eight calls for eight
        // connects, the first an onConnecting for MAC.
        idle();
        assertEquals(8, calls.size());
        assertEquals("onConnecting " + MAC, calls.get(0));
    }

    @Test
    public void theConnectionListenerHearsTheConnectedDeviceOnly() throws Exception {
        setUpApp();
        api.connectDevice(device(MAC, 100, 0, 0), user, callback);
        idle();
        String[] actions = {"com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED", "com.qingniu.ble.BROADCAST_ON_START_INTERACTING",
                "com.qingniu.ble.DEVICE_READY", "com.qingniu.ble.BROADCAST_CONNECT_OUTTIME"};
        // State 2 on the connection-state broadcast is heard as onConnected.
        send("com.qingniu.ble.BROADCAST_CONNECTION_STATE", MAC, DeviceLink.EXTRA_STATE, 2);
        // Each event goes out for both MACs, yet the expected list holds MAC only, so events of a
        // device that is not connected are dropped.
        for (String action : actions) {
            send(action, MAC);
            send(action, OTHER_MAC);
        }
        send("com.qingniu.ble.BROADCAST_ERROR", MAC, DeviceLink.EXTRA_CODE, 133);
        assertEquals(list("onConnecting " + MAC, "onConnected " + MAC, "onServiceSearchComplete " + MAC,
                "onStartInteracting " + MAC, "onDeviceReady " + MAC, "onConnectTimeout " + MAC,
                "onConnectError " + MAC + " 133"), calls);
    }

    @Test
    public void disconnectStopsTheServiceAndReportsLater() throws Exception {
        setUpApp();
        QNBleDevice device = device(MAC, 100, 0, 0);
        api.connectDevice(device, user, callback);
        assertEquals(CheckStatus.OK.getCode(), nextCode());
        // A MAC that was never connected is refused with an illegal-argument code.
        api.disconnectDevice(OTHER_MAC, callback);
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), nextCode());
        api.disconnectDevice(device, callback);
        // The service stops at once, but no code has come yet: the OK and onDisconnected arrive
        // only after the main looper has run 200 ms further.
        assertFalse(ScaleBleService.getLink().isRunning());
        assertTrue(codes.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(CheckStatus.OK.getCode(), nextCode());
        assertEquals(list("onConnecting " + MAC, "onDisconnected " + MAC), calls);

        api.connectDevice(device(MAC, 160, 0, 0), user, callback);
        // Disconnecting by MAC string also works for the 160 device and stops the height-scale
        // service.
        api.disconnectDevice(MAC, callback);
        assertFalse(HeightScaleBleService.getLink().isRunning());
    }

    @Test
    public void connectWspDeviceHandsTheWiFiAndDeletionsToTheService() throws Exception {
        setUpApp();
        QNWspConfig config = wspConfig(new QNWspConfig());
        config.setDeleteUsers(Arrays.asList(3, 4));
        api.connectWspDevice(device(MAC, 140, 131, 0), config, callback);
        assertEquals(CheckStatus.OK.getCode(), nextCode());
        assertEquals("home", scaleOf(ScaleWspBleService.getLink()).getWspWiFIInfo().getWifiName());
        // The deletions land in the shared WspUserDeleteConfig in the order given, so entry 1 is
        // user 4.
        List<VisitUser> deletions = WspUserDeleteConfig.getInstance().getDeleteUser();
        assertEquals(4, deletions.get(1).getUserIndex());

        QNUserScaleConfig userScaleConfig = (QNUserScaleConfig) wspConfig(new QNUserScaleConfig());
        userScaleConfig.setUserlist(Arrays.asList(user));
        // A user-scale connect of the 128 device goes to the VA manager; afterwards the same
        // shared deletion config holds seven entries.
        api.connectUserScaleDevice(device(MAC, 140, 128, 0), userScaleConfig, callback);
        assertEquals(CheckStatus.OK.getCode(), nextCode());
        assertEquals(7, WspUserDeleteConfig.getInstance().getDeleteUser().size());
        assertEquals(2, ((BleUser) ScaleVAManagerService.getInstance(context).getLink().getValues()[1]).getFatGrade());
    }

    @Test
    public void connectWspDeviceAndConnectUserScaleDeviceRefusals() throws Exception {
        setUpApp();
        // Each fault spoils one field of a fresh valid config; the two arrays below give the
        // refusal expected from each connect kind at the same index.
        List<Consumer<QNWspConfig>> faults = Arrays.asList(
                config -> config.setRegist(true),
                config -> config.setCurUser(api.buildUser("u2", 170, "male", new java.util.Date(0), 0,
                        UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 9, 1234, (code, msg) -> { })),
                config -> config.getWifiConfig().setSsid(""),
                config -> config.getWifiConfig().setServeUrl(null),
                config -> config.setOtaUrl(""),
                config -> config.setEncryption("0123456789abcde"),
                config -> config.setCurUser(new QNUser().build("u4", 170, "x", new java.util.Date(0), 0,
                        UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 1, 1234, null)));
        CheckStatus[] wspRefusals = {CheckStatus.ERROR_ILLEGAL_ARGUMENT, CheckStatus.ERROR_WSP_USER_INDEX,
                CheckStatus.ERROR_ILLEGAL_ARGUMENT, CheckStatus.ERROR_ILLEGAL_ARGUMENT, CheckStatus.ERROR_ILLEGAL_ARGUMENT,
                CheckStatus.ERROR_ILLEGAL_ARGUMENT, CheckStatus.ERROR_USER_GENDER};
        CheckStatus[] userScaleRefusals = {CheckStatus.ERROR_ILLEGAL_ARGUMENT, CheckStatus.ERROR_USER_INDEX,
                CheckStatus.ERROR_ILLEGAL_ARGUMENT, CheckStatus.ERROR_ILLEGAL_ARGUMENT, CheckStatus.ERROR_ILLEGAL_ARGUMENT,
                CheckStatus.ERROR_ILLEGAL_ARGUMENT, CheckStatus.ERROR_USER_GENDER};
        for (int i = 0; i < faults.size(); i++) {
            QNWspConfig config = wspConfig(new QNWspConfig());
            QNUserScaleConfig userScaleConfig = (QNUserScaleConfig) wspConfig(new QNUserScaleConfig());
            config.setChange(true);
            userScaleConfig.setChange(true);
            faults.get(i).accept(config);
            faults.get(i).accept(userScaleConfig);
            api.connectWspDevice(device(MAC, 140, 131, 0), config, callback);
            assertEquals(wspRefusals[i].getCode(), nextCode());
            api.connectUserScaleDevice(device(MAC, 140, 131, 0), userScaleConfig, callback);
            assertEquals(userScaleRefusals[i].getCode(), nextCode());
        }
        QNWspConfig registering = wspConfig(new QNWspConfig());
        registering.setRegist(true);
        // With regist set, this user, whose 0 takes the place of u1's 1234, is refused for its
        // secret.
        registering.setCurUser(api.buildUser("u3", 170, "male", new java.util.Date(0), 0, UserShape.SHAPE_NONE,
                UserGoal.GOAL_NONE, 0, 1, 0, callback));
        // buildUser has just sent its code to callback, so that code is cleared before the
        // connect.
        codes.clear();
        api.connectWspDevice(device(MAC, 140, 131, 0), registering, callback);
        assertEquals(CheckStatus.ERROR_WSP_USER_SECRET.getCode(), nextCode());

        QNWspConfig bow = wspConfig(new QNWspConfig());
        // A longitude of 200 lies outside -180 to 180, and the bow-flagged scale refuses it.
        bow.setLongitude("200");
        bow.setLatitude("30");
        api.connectWspDevice(device(MAC, 140, 131, ScaleBleUtils.FLAG_BOW), bow, callback);
        api.connectWspDevice(device(MAC, 100, 0, 0), wspConfig(new QNWspConfig()), callback);
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), nextCode());
        assertEquals(CheckStatus.ERROR_DEVICE_TYPE.getCode(), nextCode());
        // Each refused connect reported exactly once, with nothing left over.
        assertTrue(codes.isEmpty());
    }

    @Test
    public void connectDeviceSetWiFiChecksTheWiFi() throws Exception {
        setUpApp();
        QNBleDevice wifiScale = device(MAC, 140, 131, ScaleBleUtils.FLAG_WIFI);
        // Only the Wi-Fi part of the baseline is used; the same object is changed below, so later
        // calls carry the earlier changes too.
        QNWiFiConfig wifi = wspConfig(new QNWspConfig()).getWifiConfig();
        api.connectDeviceSetWiFi(wifiScale, user, wifi, callback);
        assertEquals(CheckStatus.OK.getCode(), nextCode());
        assertEquals("password1", scaleOf(ScaleWspBleService.getLink()).getWspWiFIInfo().getWifiPassword());

        wifi.setServeUrl("127.0.0.1");
        api.connectDeviceSetWiFi(wifiScale, user, wifi, callback);
        // The password is cut to five characters on top of the bad URL.
        wifi.setPwd("short");
        api.connectDeviceSetWiFi(device(MAC, 100, 0, ScaleBleUtils.FLAG_WIFI), user, wifi, callback);
        // A device without the Wi-Fi flag gets a device-type code rather than a Wi-Fi one, though
        // the settings are still bad.
        api.connectDeviceSetWiFi(device(MAC, 100, 0, 0), user, wifi, callback);
        assertEquals(CheckStatus.ERROR_WIFI_PARAMS.getCode(), nextCode());
        assertEquals(CheckStatus.ERROR_WIFI_PARAMS.getCode(), nextCode());
        assertEquals(CheckStatus.ERROR_DEVICE_TYPE.getCode(), nextCode());
    }

    @Test
    public void everyConnectNeedsADataListener() throws Exception {
        setUpApp();
        // With the data listener removed, all three connect kinds refuse with the same code.
        api.setDataListener(null);
        api.connectDevice(device(MAC, 100, 0, 0), user, callback);
        api.connectWspDevice(device(MAC, 140, 131, 0), wspConfig(new QNWspConfig()), callback);
        api.connectUserScaleDevice(device(MAC, 140, 131, 0), (QNUserScaleConfig) wspConfig(new QNUserScaleConfig()), callback);
        for (int i = 0; i < 3; i++) {
            assertEquals(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), nextCode());
        }
    }
}
