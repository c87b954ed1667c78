/*
 * Runs an app's QNBleApi calls on a Robolectric phone and prints each result instead of asserting
 * it. The phone is given Bluetooth LE, log lines are collected into a list, and initSdk is handed
 * a plain text file as its licence; its answer comes back through a callback into a queue. The
 * remaining calls (weight conversion, config, Bluetooth state and building a device from a model
 * id and MAC) run whatever initSdk answered.
 */
package com.qn.device.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An app's use of QNBleApi, run on a phone that Robolectric plays:
 * mvn -B -q test -Dtest=QNBleApiExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class QNBleApiExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone has Bluetooth LE.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);

        QNBleApi api = QNBleApi.getInstance(app);
        List<String> logLines = new ArrayList<>();
        api.setLogListener(logLines::add);
        System.out.println("setLogListener: set");

        File licence = new File(app.getFilesDir(), "licence.qn");
        Files.write(licence.toPath(), "this is not a licence from the maker".getBytes(StandardCharsets.UTF_8));
        // poll waits at most ten seconds for the callback and prints null if none came.
        LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
        api.initSdk("demo-app-id", licence.getAbsolutePath(), (code, msg) -> results.add(code + " " + msg));
        System.out.println("initSdk: " + results.poll(10, TimeUnit.SECONDS)
                + " (the licence check refuses this file: the example has no licence from the maker)");

        System.out.println("convertWeight(70 kg, lb): " + api.convertWeight(70, QNUnit.WEIGHT_UNIT_LB));
        QNConfig config = api.getConfig();
        System.out.println("getConfig: unit " + config.getUnit() + ", duration " + config.getDuration()
                + ", notCheckGPS " + config.isNotCheckGPS() + ", enhanceBleBroadcast " + config.isEnhanceBleBroadcast());
        // The state comes back as an int and is used as an index into QNBLEState's values, so it
        // must lie within that enum's range.
        System.out.println("getCurSystemBleState: " + QNBLEState.values()[api.getCurSystemBleState()]);
        QNBleDevice device = api.buildFlutterDevice("0001", "AA:BB:CC:DD:EE:01");
        System.out.println("buildFlutterDevice: mac " + device.getMac() + ", model " + device.getModeId()
                + ", type " + device.getDeviceType());
        // Counts whatever the log listener set at the start received during all the calls above.
        System.out.println("log lines heard: " + logLines.size());
    }
}
