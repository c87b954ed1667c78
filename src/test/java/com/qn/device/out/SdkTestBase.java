/*
 * Shared Robolectric setup for the QNBleApi tests. Before each test it clears the static
 * singletons and flags so getInstance builds a new api. After each test it stops every BLE service
 * so no session reports into the next. Results flow through one callback into a blocking queue
 * read by nextCode, and through proxy listeners that record each call. advert and device build
 * data in the layout the SDK parses, and beginBehindLicence gives a test a licensed SDK without a
 * valid licence file.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.utils.DeviceLink;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.tape.ble.TapeBleService;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import scalesdk.internal.core.util.AppConfig;
import scalesdk.internal.core.util.FileDataParser;

/**
 * Starts each test with a fresh QNBleApi on a phone with BLE, and plays the app and the device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static final String MAC = "AA:BB:CC:DD:EE:01";
    protected static final String OTHER_MAC = "AA:BB:CC:DD:EE:02";
    /**
     * Licence JSON parsed in beginBehindLicence: one model with internal model "0001", and an
     * empty package name.
     */
    protected static final String LICENCE = "{\"app_id\":\"demo\",\"package_name\":\"\",\"update_time_stamp\":1700000000,"
            + "\"server_type\":1,\"support_physique\":true,\"models\":[{\"internal_model\":\"0001\",\"model\":\"CS20A\"}]}";

    protected Application context;
    protected QNBleApi api;
    /** Every result code that the callback heard, in order. */
    protected final LinkedBlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
    protected final QNResultCallback callback = (code, msg) -> codes.add(code);
    /** The arguments of every listener call, in order. */
    protected final List<Object[]> arguments = new ArrayList<>();

    @Before
    public void setUpSdk() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Nulling the holder's field by reflection makes getInstance below build a fresh QNBleApi
        // instead of returning the previous test's one.
        setStatic(Class.forName("com.qn.device.out.QNBleApi$InstanceHolder"), "instance", null);
        // LocalBroadcastManager keeps a static instance; clearing it makes the next getInstance
        // bind to this test's application.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        // These statics outlive any api instance, so they are reset by hand to the not-initialised
        // state.
        QNBleApi.sdkInitialized = false;
        QNBleApi.lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
        // A test may turn the feature off, so it is turned on again before each test.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        api = QNBleApi.getInstance(context);
    }

    @After
    public void endSessions() {
        // Every service and manager is stopped so a scan or connection cannot outlive its test.
        // The final idle runs whatever the stops post to the main looper.
        BleScanService.stopScan(context);
        ScaleBleService.stop(context);
        ScaleBroadcastService.stop(context);
        ScaleWspBleService.stop(context);
        ScaleNewWspService.stop(context);
        HeightScaleBleService.stop(context);
        TapeBleService.stop(context);
        ScaleVAManagerService.getInstance(context).stopConnect();
        ScaleFoodietManager.getInstance(context).stopConnect();
        idle();
    }

    /** initSdk by path as an app does, then, as test code alone may, begins behind the licence check. */
    protected void beginBehindLicence() throws Exception {
        // The file text is not a valid licence, so initSdk reports ERROR_INIT_FILE. The idle lets
        // the init task finish before the flag and the parsed LICENCE are set below.
        api.initSdk("demo", writeFile("licence.qn", "packed licence"), callback);
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), nextCode());
        idle();
        QNBleApi.sdkInitialized = true;
        AppConfig.applyFileData(FileDataParser.parse(LICENCE));
    }

    /** Bluetooth on, with the permissions that scanning and connecting ask for. */
    protected void bluetoothOn() {
        adapter().enable();
        // Tests that need a missing permission or a closed adapter skip this method.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
    }

    protected BluetoothAdapter adapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    protected BluetoothDevice remote(String mac) {
        return adapter().getRemoteDevice(mac);
    }

    protected String writeFile(String name, String content) throws Exception {
        File file = new File(context.getCacheDir(), name);
        // Overwrites any file of the same name in the cache dir.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }

    /** The next result code, waiting up to 10 s for one that a task reports off or on the main thread. */
    protected int nextCode() throws InterruptedException {
        // 1000 polls of 10 ms each. The looper is drained between polls, because a code posted to
        // it would never arrive while this thread only waits. -1 means nothing came.
        for (int i = 0; i < 1000; i++) {
            Integer code = codes.poll(10, TimeUnit.MILLISECONDS);
            if (code != null) {
                return code;
            }
            idle();
        }
        return -1;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A device's advertisement in this family's layout (ScaleBleUtils), named "QN-Scale". */
    protected static byte[] advert(int type, int category, int flags, int weightHundredths) {
        // Ten bytes: type, 0x12, 0x34, category, flags high then low, 4, weight in hundredths high
        // then low, then a checksum. Values are cut to bytes, so 6530 gives 0x19 then 0x82.
        byte[] layout = {(byte) type, 0x12, 0x34, (byte) category, (byte) (flags >> 8), (byte) flags, 4,
                (byte) (weightHundredths >> 8), (byte) weightHundredths, 0};
        // The checksum is the XOR of the nine bytes before it.
        for (int i = 0; i < 9; i++) {
            layout[9] ^= layout[i];
        }
        byte[] name = "QN-Scale".getBytes(StandardCharsets.UTF_8);
        // Two AD structures make up the record. The first is type 0x09, the complete local name;
        // the second is type 0xFF, manufacturer data with two ID bytes and then the layout. That
        // is 10 + 14 = 24 bytes in all.
        byte[] bytes = new byte[name.length + 2 + layout.length + 4];
        // A length byte counts its type byte as well: 8 + 1 = 9 for the name, and 10 + 3 = 13 for
        // the manufacturer structure.
        bytes[0] = (byte) (name.length + 1);
        bytes[1] = 0x09;
        System.arraycopy(name, 0, bytes, 2, name.length);
        int at = name.length + 2;
        bytes[at] = (byte) (layout.length + 3);
        bytes[at + 1] = (byte) 0xFF;
        bytes[at + 2] = 0x51;
        bytes[at + 3] = 0x4E;
        System.arraycopy(layout, 0, bytes, at + 4, layout.length);
        return bytes;
    }

    /** A device of this family built from its advertisement, as an app gets it from buildDevice. */
    protected QNBleDevice device(String mac, int type, int category, int flags) {
        // RSSI -60 and zero weight; tests call this before any initSdk too.
        return new QNBleDevice().buildFromScan(remote(mac), -60, advert(type, category, flags, 0));
    }

    /** Sends a broadcast as the device would, with extras given as name, value pairs. */
    protected void send(String action, String mac, Object... extras) {
        Intent intent = new Intent(action).putExtra(DeviceLink.EXTRA_MAC, mac);
        // Extras alternate name and value, so their count must be even. Integer, Double, Boolean
        // and String use the typed putExtra, so receivers read them with the matching getter;
        // anything else is cast to Serializable.
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            String name = (String) extras[i];
            if (value instanceof Integer) {
                intent.putExtra(name, (int) (Integer) value);
            } else if (value instanceof Double) {
                intent.putExtra(name, (double) (Double) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(name, (boolean) (Boolean) value);
            } else if (value instanceof String) {
                intent.putExtra(name, (String) value);
            } else {
                intent.putExtra(name, (java.io.Serializable) value);
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        idle();
    }

    /** A listener of the given interface that writes each call as "method arg arg..." into calls. */
    @SuppressWarnings("unchecked")
    protected <T> T listener(Class<T> type, List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // The proxy also receives equals, hashCode and toString. These are answered by
            // identity and with the interface name instead of being recorded as calls.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode")
                        ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            List<String> words = new ArrayList<>();
            words.add(method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                // Devices are written by MAC so lines can be compared with plain expected strings.
                words.add(arg instanceof QNBleDevice ? ((QNBleDevice) arg).getMac() : String.valueOf(arg));
            }
            calls.add(String.join(" ", words));
            // Every listener made here appends to the same arguments list, so indexes count calls
            // across all of a test's listeners.
            arguments.add(args);
            return null;
        });
    }

    protected static List<String> list(String... items) {
        return Arrays.asList(items);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target sets the static field.
        field.set(null, value);
    }
}
