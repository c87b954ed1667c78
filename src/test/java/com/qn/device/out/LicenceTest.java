/*
 * Checks how initSdk answers each kind of licence input: a file path, a URI or the content itself.
 * It also checks that calls behind the licence are refused until beginBehindLicence sets the SDK
 * up by hand. Codes are read from the shared queue in the order the callback heard them, so the
 * order of calls in a test fixes the order of its assertions. Two further tests cover
 * FileDataParser on the licence JSON and the unit carried from getConfig into a connection.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.qingniu.scale.config.ScaleConfigManager;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNUnit;

import org.junit.Test;

import java.io.File;
import java.net.URI;
import java.util.Map;

import scalesdk.internal.core.config.UnitConverter;
import scalesdk.internal.core.util.FileDataParser;

public class LicenceTest extends SdkTestBase {

    @Test
    public void initSdkByPathReportsEachFileOnceFromTheTask() throws Exception {
        // getInstance returns the object setUpSdk built, so api is the one instance every call
        // here goes through.
        assertSame(api, QNBleApi.getInstance(context));
        // The last file is there but can't be read, even by root.
        String[] files = {new File(context.getCacheDir(), "missing.qn").getAbsolutePath(),
                writeFile("blank.qn", " \n \n"), writeFile("licence.qn", "AbCdEf0123\n456789"), "/proc/self/mem"};
        // A missing, whitespace-only or unreadable file gives ERROR_FIRST_DATA_FILE_URI. Only the
        // readable file whose text is not a valid licence gets as far as ERROR_INIT_FILE.
        CheckStatus[] expected = {CheckStatus.ERROR_FIRST_DATA_FILE_URI, CheckStatus.ERROR_FIRST_DATA_FILE_URI,
                CheckStatus.ERROR_INIT_FILE, CheckStatus.ERROR_FIRST_DATA_FILE_URI};
        for (int i = 0; i < files.length; i++) {
            api.initSdk("demo", files[i], callback);
            assertEquals(expected[i].getCode(), nextCode());
            // Draining the main looper after the first code, then finding the queue empty, shows
            // each file is reported once, with no second result posted later.
            idle();
            assertTrue(codes.isEmpty());
        }
        assertEquals(false, QNBleApi.sdkInitialized);
    }

    @Test
    public void initSdkByUriAndByContent() throws Exception {
        api.initSdk("demo", new File(writeFile("licence.qn", "packed")).toURI(), callback);
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), nextCode());
        // Three calls are made before their codes are read, and the queue keeps call order. The
        // https URI and the empty content each give ERROR_ILLEGAL_ARGUMENT, and the non-empty
        // content gives ERROR_INIT_FILE.
        api.initSdk("demo", new URI("https://example.com/licence.qn"), callback);
        api.initSdk("demo", "", false, callback);
        api.initSdk("demo", "packed", true, callback);
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), nextCode());
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), nextCode());
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), nextCode());
    }

    @Test
    public void initSdkRefusesANullAppIdAndAPhoneWithoutBle() throws Exception {
        api.initSdk(null, writeFile("licence.qn", "packed"), callback);
        assertEquals(CheckStatus.ERROR_INVALIDATE_APP_ID.getCode(), nextCode());
        // With the BLE feature off, "packed" content gives ERROR_BLUETOOTH_UNSUPPORTED rather than
        // the ERROR_INIT_FILE it gives elsewhere, so the phone check comes first.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        api.initSdk("demo", "packed", false, callback);
        assertEquals(CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED.getCode(), nextCode());
    }

    @Test
    public void licensedModelsAndNotificationsOnlyBehindTheCheck() throws Exception {
        assertNull(api.readAuthDeviceInfoList(callback));
        assertEquals(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), nextCode());
        api.initSdk("demo", "packed", false, callback);
        // After a failed initSdk, a call behind the check reports that failure's code. Two
        // ERROR_INIT_FILE codes follow: one from initSdk and one from setNotificationInfo.
        api.setNotificationInfo("title", "content", callback);
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), nextCode());
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), nextCode());

        beginBehindLicence();
        // The map holds each licensed model keyed by its internal model, plus the licence's update
        // time stamp as a string.
        Map<String, String> models = api.readAuthDeviceInfoList(callback);
        assertEquals("CS20A", models.get("0001"));
        assertEquals("1700000000", models.get("update_time_stamp"));
        api.setNotificationInfo("title", "content", callback);
        assertEquals(CheckStatus.OK.getCode(), nextCode());
        assertEquals(CheckStatus.OK.getCode(), nextCode());
    }

    @Test
    public void fileDataParserReadsTheLicenceJson() {
        // LICENCE has an empty package name. Here it is replaced with a comma-separated value,
        // which the parser returns as one unchanged string.
        FileData fileData = FileDataParser.parse(LICENCE.replace("\"package_name\":\"\"", "\"package_name\":\"a.b,c.d\""));
        assertEquals("demo", fileData.getAppId());
        assertEquals("a.b,c.d", fileData.getPackageNameArray());
        assertEquals(1700000000L, fileData.getUpdateTimeStamp());
        assertEquals(1, fileData.getServerType());
        assertTrue(fileData.isSupportPhysique());
        assertEquals("0001", fileData.getModels().get(0).getInternalModel());
        // Null input, truncated JSON and an object holding only an empty models list each make the
        // parser return null.
        assertNull(FileDataParser.parse(null));
        assertNull(FileDataParser.parse("{\"app_id\":"));
        assertNull(FileDataParser.parse("{\"models\":[]}"));
    }

    @Test
    public void theUnitSetOnGetConfigIsTheOneThatConnectsRead() throws Exception {
        beginBehindLicence();
        bluetoothOn();
        // The unit is set on the object getConfig returns before connecting, and connectDevice
        // reads it from there.
        api.getConfig().setUnit(QNUnit.WEIGHT_UNIT_LB);
        api.setDataListener(listener(com.qn.device.listener.QNScaleDataListener.class, new java.util.ArrayList<>()));
        api.connectDevice(device(MAC, 100, 0, 0), null, callback);
        assertEquals(CheckStatus.OK.getCode(), nextCode());
        assertEquals(UnitConverter.SCALE_UNIT_LB, ScaleConfigManager.getInstance().getScaleConfig().getScaleUnit());
    }
}
