/*
 * Stand-in (stubs/) for the maker's Bluetooth helpers, answered from Android's own API.
 */
package com.qingniu.qnble.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import java.util.Arrays;

public class BleUtils {

    private static volatile boolean ignoreAdvertise;

    public static boolean isSupportBLE(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public static boolean isEnable(Context context) {
        BluetoothAdapter adapter = getBluetoothAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public static boolean hasBlePermission(Context context) {
        return isGranted(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.BLUETOOTH);
    }

    public static boolean hasLocationPermission(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean isLocationOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }

    /**
     * Android 12 or later, for an app that targets it and asks for BLUETOOTH_SCAN: scanning then
     * needs no location.
     */
    public static boolean isRunOnAndroid12Mode(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.S) {
            return false;
        }
        try {
            String[] requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested != null && Arrays.asList(requested).contains(Manifest.permission.BLUETOOTH_SCAN);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** With it set, the scanner scans without its filter for this family's advertisements. */
    public static void setIgnoreAdvertise(boolean isForceScanAll) {
        ignoreAdvertise = isForceScanAll;
    }

    public static boolean isIgnoreAdvertise() {
        return ignoreAdvertise;
    }

    private static boolean isGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
