/*
 * Checks an app's packed init file, then scans for, builds, connects and disconnects scales,
 * kitchen scales and tape rulers, and passes their events to app listeners through broadcast
 * receivers. initSdk unpacks and checks that file, sometimes refreshing it over the network, and
 * sets the static flags sdkInitialized and lastStatus. Almost every later public call reads
 * sdkInitialized first. The set...Listener methods create the receivers that the connect methods
 * require. Each connect method points those receivers at the chosen device and user, builds a
 * BleScale and BleUser, picks an algorithm and starts the matching Bluetooth service. Results go
 * out through QNResultCallback as CheckStatus codes.
 */
package com.qn.device.out;

import scalesdk.internal.core.config.ConfigHolder;
import scalesdk.internal.core.config.UnitConverter;
import scalesdk.internal.core.receiver.BluetoothStateReceiver;
import scalesdk.internal.core.receiver.ConnectionStateReceiver;
import scalesdk.internal.core.receiver.DiscoveryReceiver;
import scalesdk.internal.core.receiver.RulerReceiver;
import scalesdk.internal.core.util.AppConfig;
import scalesdk.internal.core.util.AsyncTaskBase;
import scalesdk.internal.core.util.BroadcastScanChecker;
import scalesdk.internal.core.util.CacheStore;
import scalesdk.internal.core.util.CoordinateCodec;
import scalesdk.internal.core.util.DateUtils;
import scalesdk.internal.core.util.FileDataParser;
import scalesdk.internal.core.util.FileUtils;
import scalesdk.internal.core.util.HttpClientUtils;
import scalesdk.internal.core.util.ScaleAlgorithmSelector;
import scalesdk.internal.core.util.WeightConverter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanConfig;
import com.qingniu.qnble.scanner.ScanConfigManager;
import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.QNExternalLogListener;
import com.qingniu.qnble.utils.QNExternalLogManager;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;
import com.qingniu.scale.decoder.utils.UnitTransform;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.QNAdvertiseManager;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.VaCustomConfig;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.model.WspCustomConfig;
import com.qingniu.scale.model.WspOTAInfo;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qingniu.tape.ble.TapeBleService;
import com.qingniu.tape.model.TapeUser;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;
import com.yl.pack.YLPacker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements QNUnit, so unit constants such as WEIGHT_UNIT_KG can be used here without a prefix.
 * The one instance comes from getInstance. Its fields hold state shared between the
 * set...Listener, connect and disconnect calls. The static sdkInitialized flag and the static
 * lastStatus code are shared by all calls. lastStatus keeps the code of the most recent check, and
 * some methods report it unchanged.
 */
public class QNBleApi implements QNUnit {

    /**
     * Handler that holds the application context only through a weak reference. The no-argument
     * Handler constructor binds it to the looper of the thread that first calls getInstance. It is
     * used for postDelayed in disconnectByMac and is handed to each DiscoveryReceiver.
     */
    private static class ContextHandler extends Handler {

        /**
         * A weak reference, so the handler never keeps a context alive on its own.
         */
        private final WeakReference<Context> contextRef;

        /**
         * Receives the application context from the QNBleApi constructor, so the referent normally
         * lives as long as the process.
         */
        public ContextHandler(final Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(final Message msg) {
            // Once the context is collected, handling ends at once. With a live context the method
            // also does nothing more, so a message posted here has no effect beyond running
            // through this check. Runnables posted with postDelayed run directly and do not come
            // here.
            if (contextRef.get() == null) {
                return;
            }
        }
    }

    /**
     * Scan id passed to BleScanService.startScan, so scans started by startBleDeviceDiscovery
     * carry this name.
     */
    public static final String SCAN_ID = "qn-sdk-scan";

    /**
     * Set by each initSdk before any parsing starts. The file's app id is compared with it,
     * verifyAppIdAndPackage checks it against AppConfig.appId, and registerWiFiBleDevice passes it
     * to its task. Until the first initSdk it is null.
     */
    private String appId;

    /**
     * Application context taken in the constructor. It is used for receivers, services, file
     * access and BLE checks throughout, so no activity is kept.
     */
    private Context appContext;

    /**
     * The one handler instance. disconnectByMac posts to it, and each new DiscoveryReceiver
     * receives it.
     */
    private ContextHandler handler;

    /**
     * Set by the first two initSdk overloads just before they start InitTask. InitTask.prepare
     * copies it and InitTask.finish clears it, so it is only meaningful while an init task is
     * being set up.
     */
    private QNResultCallback resultCallback;

    // 扫描监听
    private QNBleDeviceDiscoveryListener discoveryListener;

    // 正在连接, 用来过滤全局广播
    private QNBleDevice connectedDevice;

    // 正在配置连接的厨房秤
    private QNBleKitchenDevice kitchenDevice;

    // 正在配置的用户
    private QNUser user;

    // 已注册的mac列表
    private List<String> registeredMacs = new ArrayList<>();

    /**
     * The connection and adapter receivers are created by initSdk, the adapter one also by
     * setBleStateListener. The others are created by the matching set...Listener calls and stay
     * null until then. The connect methods refuse to run while the ones they need are null.
     */
    private DiscoveryReceiver discoveryReceiver;

    /**
     * Replaced by every setBleRulerListener call. connectRulerDevice refuses to run while it is
     * null. disconnectByMac compares a MAC with its device to send a disconnect to TapeBleService.
     */
    private RulerReceiver rulerReceiver;

    /**
     * Registered once by registerConnectionReceivers. The connect methods and
     * setBleConnectionChangeListener give it the current device, and connectDeviceSetWiFi stores
     * the Wi-Fi config on it for connectDevice to read back.
     */
    private ConnectionStateReceiver connectionReceiver;

    /**
     * Listens for the system adapter STATE_CHANGED broadcast on the real context. initSdk or
     * setBleStateListener create it, and setBleStateListener(null) unregisters it and sets this
     * field to null.
     */
    private BluetoothStateReceiver bluetoothStateReceiver;

    /**
     * Created by setDataListener together with scaleReceiver. While it is null, connectDevice,
     * connectWspDevice, connectUserScaleDevice and buildProtocolHandler report
     * ERROR_MISS_DATA_LISTENER.
     */
    private DataEventReceiver dataReceiver;

    /**
     * Created by setKitchenDataListener. connectBleKitchenDevice needs it and gives it the device
     * that is about to connect.
     */
    private KitchenEventReceiver kitchenReceiver;

    /**
     * Created by setQNBleOTAListener. The two WSP connect methods require it only when their
     * config carries OTA data.
     */
    private OtaEventReceiver otaReceiver;

    /**
     * Created alongside dataReceiver by setDataListener. It carries scale events such as user
     * registration, deletion and reset results, and it is required by the same methods that
     * require dataReceiver.
     */
    private ScaleEventReceiver scaleReceiver;

    /**
     * The Wi-Fi data last built by connectWspDevice or connectUserScaleDevice. A call with a Wi-Fi
     * config replaces it, and a call without one leaves it unchanged.
     */
    private WSPWiFIInfo wifiInfo;

    // 当前初始化的状态
    static boolean sdkInitialized = false;

    /**
     * Package names split on commas from the last decoded init file. An empty list makes
     * verifyAppIdAndPackage accept any package name.
     */
    private List<String> packageNames = new ArrayList<>();

    // 上次操作的结果
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;

    /**
     * Set only by setNotificationInfo, and only after initialisation has succeeded. Both start out
     * empty.
     */
    private String notificationTitle = "";
    private String notificationContent = "";
    /**
     * Holds the time of the last remote init-file request, keyed by the string passed to
     * fetchRemoteFileData, so requests made within half an hour of each other are skipped.
     */
    private CacheStore cacheStore;


    /**
     * Returns formatted text instead of a number. targetUnit is a QNUnit constant, which
     * UnitConverter maps to the scale's own unit code before WeightConverter formats the value.
     */
    @Deprecated
    public String convertWeightWithTargetUnit(double weight, int targetUnit) {
        return WeightConverter.formatWeight(weight, UnitConverter.toScaleUnit(targetUnit));
    }

    /**
     * Same conversion as above but returns the number. The input weight goes to WeightConverter as
     * given, and the target QNUnit is first mapped to a scale unit code.
     */
    public double convertWeight(double weight, int targetUnit) {
        return WeightConverter.convertWeight(weight, UnitConverter.toScaleUnit(targetUnit));
    }

    /**
     * Lazy holder for the single instance. It only ever receives the application context, so
     * keeping it in a static field holds no activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static class InstanceHolder {
        /**
         * Stays null until the first getInstance call.
         */
        private static QNBleApi instance;

        private static void createInstance(final Context context) {
            // Only the first call builds the instance. Any context passed in later is ignored,
            // because the existing instance already holds its own application context.
            if (instance == null) {
                instance = new QNBleApi(context);
            }
        }
    }

    /**
     * 获取QNBleApi实例
     *
     * @return QNBleApi instance
     */
    public static QNBleApi getInstance(final Context context) {
        // getApplicationContext is called before the holder sees the context, so passing an
        // activity here does not keep it alive.
        InstanceHolder.createInstance(context.getApplicationContext());
        return InstanceHolder.instance;
    }

    /**
     * Runs once per process through InstanceHolder. Sets up the application context, the weak
     * handler and the cache store, then installs a default QNConfig in ConfigHolder.
     */
    private QNBleApi(final Context context) {
        appContext = context.getApplicationContext();
        handler = new ContextHandler(context.getApplicationContext());
        cacheStore = CacheStore.getInstance(context.getApplicationContext());
        // Installs a default QNConfig, so getConfig and the connect methods find one even before
        // the app sets its own.
        ConfigHolder.getInstance().setConfig(new QNConfig());
    }

    /**
     * Runs initFromFirstDataFile through AsyncTaskBase. The callback travels through
     * host.resultCallback, which prepare copies into the task, so a later initSdk cannot change
     * or clear this task's callback.
     */
    private static class InitTask extends AsyncTaskBase<QNBleApi, String, Void> {

        /**
         * Copy of host.resultCallback taken in prepare. When it is null, runInBackground ends with
         * a log line only.
         */
        private QNResultCallback callback;

        /**
         * Passes the host to AsyncTaskBase, which hands it back to prepare, runInBackground and
         * finish.
         */
        public InitTask(QNBleApi host) {
            super(host);
        }

        @Override
        protected Void runInBackground(QNBleApi host, String... p) {
            // Only the first parameter is used. initSdk passes exactly one path.
            String path = p[0];
            // An empty path or a missing callback ends the task with a log line only; no onResult
            // is made in either case.
            if (TextUtils.isEmpty(path) || callback == null) {
                QNLogUtils.logAndWrite("QNAsyncTask", "doInBackground中数据异常:" + path);
                return null;
            }
            // Runs with isLocal false, so the file's update stamp is not compared, and a file with
            // server type 0 goes on to a network refresh inside decodeFileData.
            host.initFromFirstDataFile(p[0], false, callback);
            return null;
        }

        @Override
        protected void prepare(QNBleApi host) {
            // Copies the callback while host.resultCallback still holds the value set by initSdk
            // just before execute.
            callback = host.resultCallback;
        }

        /**
         * Clears the handed-over callback when the task ends. A task started by a second initSdk
         * before this point has its own copy already.
         */
        @Override
        protected void finish(QNBleApi host, Void unused) {
            // 任务完成, 释放回调
            host.resultCallback = null;
        }
    }

    /**
     * 读取初始化文件并解析
     *
     * @param isLocal true:会判断是否过期
     */
    private void initFromFirstDataFile(@NonNull String path, boolean isLocal, QNResultCallback resultCallback) {
        // Every early failure here sets lastStatus to ERROR_FIRST_DATA_FILE_URI and reports it.
        // sdkInitialized is not touched, so it keeps whatever value an earlier init left.
        if (!FileUtils.isValidPath(appContext, path)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.12", "initSdk--初始化文件地址错误,firstDataFilePath:" + path);
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // FileUtils.readFile gives null when the file can't be read. The next lines clean the text
        // and keep that null for the checks below.
        String fileData = FileUtils.readFile(appContext, path);
        // The pattern removes only \n; trim() then strips whitespace at both ends, including a
        // trailing \r. A file wrapped over several lines unpacks the same as a one-line file. A
        // file that can't be read stays null for the check below.
        fileData = fileData == null ? null : fileData.replaceAll("\\n", "").trim();
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.12", "initSdk--初始化文件读取数据:" + fileData + "；isLocal：" + isLocal);
        if (fileData == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.12", "initSdk--初始化文件地址错误");
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // A file holding only newlines and whitespace ends here, because the replace and trim
        // above leave it empty.
        if (fileData.isEmpty()) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.12", "initSdk--初始化文件读取数据异常,数据为空");
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // Unpacking, app id and package checks, applying the config and any network refresh all
        // happen in decodeFileData, which reports to the same callback.
        decodeFileData(fileData, isLocal, resultCallback);
    }

    /**
     * Unpacks and parses the file text, checks it against the app and the current config, then
     * applies it. isLocal marks a re-read of the cached file written by fetchRemoteFileData.
     */
    private void decodeFileData(String fileData, boolean isLocal, QNResultCallback resultCallback) {
        // YLPacker turns the packed text into the content that FileDataParser reads. Content that
        // doesn't parse gives null below and ERROR_INIT_FILE.
        String fileContent = YLPacker.unpack(fileData);
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.8.12", "decodeFileData：" + fileContent);
        final FileData fd = FileDataParser.parse(fileContent);
        if (fd == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "decodeFileData--解析出来的数据异常：" + fileContent);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.8.12", "decodeFileData--fileData：" + fd);
        // Only re-reads of the cached file reach this test. Example: the applied config has update
        // stamp 20 and the cached file has 15. Since 20 > 15, the cached file is skipped and the
        // config already applied is checked as it stands. A cached file for a different app id is
        // skipped the same way.
        if (isLocal && (AppConfig.updateTimeStamp > fd.getUpdateTimeStamp() || !AppConfig.appId.equals(fd.getAppId()))) {
            // 本地数据比当前配置旧或不属于当前配置, 直接校验当前配置
            checkPackageName(resultCallback);
            return;
        }
        // A case-insensitive match. verifyAppIdAndPackage later compares the same id with exact
        // equals against AppConfig.appId.
        if (!appId.equalsIgnoreCase(fd.getAppId())) {
            // appId在配置数据中不存在
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // contains on the raw comma-joined string is a substring test. The exact test of each
        // listed name is done later by verifyAppIdAndPackage against packageNames. An empty list
        // skips this test.
        if (!TextUtils.isEmpty(fd.getPackageNameArray())
                && !fd.getPackageNameArray().contains(appContext.getPackageName())) {
            // packagename不存在
            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // From this point the file's values are the current configuration, whatever the package
        // check below decides.
        AppConfig.applyFileData(fd);
        // Only a first read of a file with server type 0 leads to a network refresh. The refresh
        // re-reads its result with isLocal true, so that read cannot start another request.
        boolean shouldRequest = fd.getServerType() == 0 && !isLocal;
        // 保存包名列表，校验时使用包名列表
        packageNames.clear();
        if (!TextUtils.isEmpty(fd.getPackageNameArray())) {
            // split keeps each entry exactly as written, surrounding spaces included, and
            // verifyAppIdAndPackage compares the entries exactly. Example: "a.b,c.d" gives the two
            // names "a.b" and "c.d".
            packageNames.addAll(Arrays.asList(fd.getPackageNameArray().split(",")));
        }

        if (shouldRequest) {
            QNLogUtils.log("decodeFileData--联网检查配置文件合法性");
            // 先验证配置文件，再请求远程更新数据
            checkPackageName(resultCallback);
            // Runs after the package check on the config just applied. The url argument is the app
            // id, which also serves as the cache key for the request time.
            fetchRemoteFileData(appId, resultCallback);
        } else {
            // 验证数据文件合法性
            checkPackageName(resultCallback);
            QNLogUtils.log("decodeFileData--离线检查配置文件合法性");
        }
    }

    /**
     * Runs verifyAppIdAndPackage, sets sdkInitialized to match its result, and reports lastStatus.
     * A null callback only skips the report. The flag and status are still updated.
     */
    private void checkPackageName(QNResultCallback resultCallback) {
        // 验证packageName
        verifyAppIdAndPackage(appId);
        if (lastStatus.equals(CheckStatus.OK)) {

            // A default ScanConfig is installed only after a successful check, before
            // sdkInitialized is set.
            ScanConfigManager.getInstance().setConfig(ScanConfig.builder().build());

            // This is the point where the SDK counts as initialised. Calls guarded by
            // sdkInitialized start working from here on.
            sdkInitialized = true;
            if (resultCallback != null) {
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.12", "包名校验成功");
        } else {
            sdkInitialized = false;
            if (resultCallback != null) {
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.12", "包名校验失败：" + lastStatus.getMsg());
        }
    }

    private void fetchRemoteFileData(String url, QNResultCallback resultCallback) {
        // Reads the time stored by the last successful request under this key. The default of 0
        // makes the first request always pass the time test below.
        long lastRequestTime = cacheStore.getLong(url, 0L);
        // 30 * 60 * 1000 = 1,800,000 ms. Example: a request stored 1,200,000 ms ago is below that
        // limit, so the cached local file is re-read instead of asking the server again.
        if (System.currentTimeMillis() - lastRequestTime < 30 * 60 * 1000L) {
            // 小于半小时不请求
            initFromFirstDataFile(FileUtils.getLocalFilePath(appContext), true, resultCallback);
            return;
        }

        try {
            // The response is packed the same way as the init file. It is unpacked only to read
            // the code, and the packed text is what gets written to disk.
            String response = HttpClientUtils.request(url);
            String jsonObject = YLPacker.unpack(response);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "请求结果:", jsonObject);
            JSONObject jsonObject1 = new JSONObject(jsonObject);
            String code = jsonObject1.getString("code");
            // Server code 50000 ends the init with ERROR_INVALIDATE_APP_ID. Nothing is written or
            // re-read, and sdkInitialized keeps the value set by the package check just before.
            if (code.equalsIgnoreCase("50000")) {
                lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
            // Code 20001 is thrown into the catch below, so it falls back exactly like a network
            // or parse failure.
            if (code.equalsIgnoreCase("20001")) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "请求服务器数据时，服务器提示频繁");
                throw new Exception("请求服务器数据时，服务器提示频繁");
            }
            // 写本地记录,减少请求次数

            cacheStore.putLong(url, System.currentTimeMillis());
            // 请求成功
            boolean hasWrite = FileUtils.writeLocalFile(appContext, response);
            // The request time was stored before this write. A failed write still holds off the
            // next request for half an hour and falls back through the catch.
            if (!hasWrite) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "写文件到本地时出错");
                throw new Exception("写文件到本地时出错");
            }
            // 读取本地的数据
            initFromFirstDataFile(FileUtils.getLocalFilePath(appContext), true, resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "请求异常" + e.getLocalizedMessage());
            // Without a cached file, the config already applied from the first file is checked.
            // With one, that file is re-read with isLocal true.
            if (!FileUtils.hasLocalFile(appContext)) {
                QNLogUtils.log("QNBleApi-qnsdkX-2.8.12", "在线模式，请求设备信息没有成功过；initSdk--" + e.toString());
                // 联网时没有成功过, 直接校验当前配置
                checkPackageName(resultCallback);
                return;
            }
            // 读取本地的数据文件，验证合法性
            initFromFirstDataFile(FileUtils.getLocalFilePath(appContext), true, resultCallback);
        }
    }

    /**
     * Clears sdkInitialized and sets lastStatus to OK, ERROR_PACKAGE_NAME or
     * ERROR_INVALIDATE_APP_ID. Only checkPackageName sets the flag back to true. A null id, or one
     * that differs from AppConfig.appId in any letter or case, fails.
     */
    private void verifyAppIdAndPackage(String id) {
        sdkInitialized = false;
        String configAppId = AppConfig.appId;
        if (id != null && id.equals(configAppId)) {
            // With no listed names any package passes, as after an init file without a package
            // list.
            if (packageNames.isEmpty()) {
                lastStatus = CheckStatus.OK;
                return;
            }
            String packageName = appContext.getPackageName();
            // Exact match against each listed name. Example: with the list ["a.b", "c.d"] and
            // package "c.d", the second name matches and OK is set.
            for (String name : packageNames) {
                if (name.equals(packageName)) {
                    lastStatus = CheckStatus.OK;
                    return;
                }
            }
            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            return;
        }
        lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
    }

    /**
     * Checks the callback, app id, path and BLE support in that order, and reports the first
     * failure. The file is read on InitTask's background step, so success or failure arrives later
     * through the callback.
     */
    public void initSdk(@NonNull String appid, @NonNull String firstDataFile, @NonNull QNResultCallback resultCallback) {
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "initSdk--callback为null");
            return;
        }
        if (appid == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (firstDataFile == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "initSdk--firstDataFile为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }

        // Stored before the task starts, because decodeFileData and verifyAppIdAndPackage read the
        // field rather than a parameter.
        appId = appid;
        // Copies the app id into a static field of BleScaleData. Of the three initSdk overloads,
        // only this one does so.
        BleScaleData.NOW_APP_ID = appId;
        try {
            // Must be set before execute, so that InitTask.prepare can copy it into the task.
            this.resultCallback = resultCallback;
            InitTask task = new InitTask(this);
            task.execute(firstDataFile);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "读取文件数据异常：" + e.toString());
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
        // Runs even when the task could not start, and before the file result is known. The
        // receivers are registered once and reused by later calls.
        registerConnectionReceivers();
    }

    /**
     * Same flow as the String overload, but the URI becomes a path through java.io.File. File(URI)
     * throws IllegalArgumentException for a URI that isn't an absolute, hierarchical file URI, and
     * that lands in the catch as ERROR_ILLEGAL_ARGUMENT.
     */
    public void initSdk(@NonNull String appid, @NonNull URI firstDataFile, @NonNull QNResultCallback resultCallback) {
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "initSdk--callback为null");
            return;
        }
        if (appid == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (firstDataFile == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "initSdk--uri为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.12", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        // Unlike the String overload, this one does not copy the app id into BleScaleData.
        appId = appid;
        try {
            File file = new File(firstDataFile);
            String filePath = file.getAbsolutePath();
            this.resultCallback = resultCallback;
            InitTask task = new InitTask(this);
            task.execute(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "uri异常：" + e.toString());
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
        registerConnectionReceivers();
    }

    /**
     * Takes the packed file content itself and checks it on the calling thread, with no network
     * refresh and no stamp comparison. The callback is called before this method returns.
     */
    public void initSdk(final String appId, final String fileDate, boolean isOnline, QNResultCallback resultCallback) {
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (TextUtils.isEmpty(fileDate)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.12", "initSdk--fileContent为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;
        this.resultCallback = resultCallback;
        // Newlines are removed and both ends trimmed, as in initFromFirstDataFile, so wrapped text
        // unpacks the same as one line.
        String fileData = fileDate.replaceAll("\\n", "").trim();
        String fileContent = YLPacker.unpack(fileData);
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.12", "decodeFileData：" + fileContent);
        final FileData fd = FileDataParser.parse(fileContent);
        if (fd == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "decodeFileData--解析出来的数据异常：" + fileContent);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // Case-insensitive, as in decodeFileData. A mismatch stops here before any config is
        // applied.
        if (!this.appId.equalsIgnoreCase(fd.getAppId())) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "decodeFileData--APPID异常：" + fd.getAppId());
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        } else {
            if (!TextUtils.isEmpty(fd.getPackageNameArray())
                    && !fd.getPackageNameArray().contains(appContext.getPackageName())) {
                lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "decodeFileData--包名异常：");
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
        }
        // packageNames is not refilled here. checkPackageName therefore tests against the list
        // left by an earlier file decode, or accepts any package when there was none.
        AppConfig.applyFileData(fd);
        // 验证数据文件合法性
        checkPackageName(resultCallback);
        // Registered only after the checks. Early failures above return before any receivers are
        // set up.
        registerConnectionReceivers();
    }


    /**
     * The connection-state receiver is registered on LocalBroadcastManager, which delivers only
     * broadcasts sent inside this process. The adapter-state receiver goes on the real Context
     * because STATE_CHANGED is a system broadcast that LocalBroadcastManager never delivers. A
     * receiver that is already registered stays, with its listener, so a second initSdk adds none.
     */
    private void registerConnectionReceivers() {
        // 设备连接状态改变广播
        if (connectionReceiver == null) {
            // A single receiver carries every connection event. The connect methods later give it
            // the current device.
            connectionReceiver = new ConnectionStateReceiver();
            // The actions cover connection state, errors, service discovery, the start of
            // interaction, device ready and connection timeout.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
            intentFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
            intentFilter.addAction("com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED");
            intentFilter.addAction("com.qingniu.ble.BROADCAST_ON_START_INTERACTING");
            intentFilter.addAction("com.qingniu.ble.DEVICE_READY");
            intentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECT_OUTTIME");
            LocalBroadcastManager.getInstance(appContext).registerReceiver(connectionReceiver, intentFilter);
        }

        // 手机系统的蓝牙开启状态
        if (bluetoothStateReceiver == null) {
            // Registered on the real context. A later setBleStateListener reuses this receiver and
            // only sets its listener.
            bluetoothStateReceiver = new BluetoothStateReceiver();
            IntentFilter stateIntentFilter = new IntentFilter();
            stateIntentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            appContext.registerReceiver(bluetoothStateReceiver, stateIntentFilter);
        }
    }

    /**
     * Registers whatever dataReceiver holds at the time of the call, so the caller must assign it
     * first. setDataListener does exactly that.
     */
    private void registerDataReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA");
        intentFilter.addAction("com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL");
        // Connection state is heard here too, beside the receiver from
        // registerConnectionReceivers, so data handling can follow the link state.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(dataReceiver, intentFilter);
    }

    /**
     * Registers the current scaleReceiver, which setDataListener assigns just before calling this.
     * The actions cover serial number, user register, visit and delete results, sync completion,
     * location, reset, identify weight, config result and supported functions.
     */
    private void registerScaleReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_SN");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_REGISTER_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_DELETE_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_VISIT_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_RESET_RESULT");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_SET_USER_SCALE_CONFIG_RESULT");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_DEVICE_SUPPORT_FUNCTION");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(scaleReceiver, intentFilter);
    }

    // 发送增强广播
    private void startEnhancedAdvertise(QNConfig config) {
        // Advertising needs API 21 or later. On older systems nothing is sent and no error is
        // reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "发送增强广播");
            QNAdvertiseManager qnAdvertiseManager = QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {
                }

                @Override
                public void onStartFailure() {

                }
            });
            // The callbacks above are empty, so neither success nor failure of the advertisement
            // is reported. Only the unit varies between calls: the config's QNUnit value is turned
            // into the broadcast code by UnitTransform.bleToBroadcast.
            qnAdvertiseManager.advertise(appContext, "00:00:00:00:00:00", "0000", UnitTransform.bleToBroadcast(config.getUnit()));
        }
    }

    //关闭广播
    private void stopEnhancedAdvertise() {
        // Mirrors startEnhancedAdvertise, with the same API check. getInstance is given a fresh,
        // empty callback only to obtain the manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNAdvertiseManager qnAdvertiseManager = QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {
                }

                @Override
                public void onStartFailure() {

                }
            });
            // Stops the advertisement started for scanning or for a broadcast-scale connection.
            qnAdvertiseManager.stop(appContext);
        }
    }

    /**
     * 蓝牙相关的检查
     */
    private boolean checkBleEnvironment(@NonNull QNResultCallback resultCallback) {
        // Reports and returns false at the first failing check: BLE support, then adapter on, then
        // location permission. true means the caller may go on. The location tests are skipped
        // when the config turns GPS checks off or BleUtils.isRunOnAndroid12Mode is true.
        if (!BleUtils.isSupportBLE(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "checkBle--不支持蓝牙BLE");
            return false;
        }
        if (!BleUtils.isEnable(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "checkBle--没有开启蓝牙");
            return false;
        }

        // Starts false, so location is checked unless a config says otherwise.
        boolean isNotCheckGps = false;
        QNConfig currentConfig = ConfigHolder.getInstance().getConfig();
        if (currentConfig != null) {
            isNotCheckGps = currentConfig.isNotCheckGPS();
        }
        // In this mode location is not checked at all, whatever the config says.
        if (BleUtils.isRunOnAndroid12Mode(appContext)) {
            isNotCheckGps = true;
        }
        if (isNotCheckGps) {
            return true;
        }
        // The permission is the only location failure that stops the caller.
        if (!BleUtils.hasLocationPermission(appContext)) {
            lastStatus = CheckStatus.ERROR_LOCATION_PERMISSION;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "checkBle--没有定位权限");
            return false;
        }
        // Location switched off only writes a log line, and the check still passes.
        if (!BleUtils.isLocationOpen(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "checkBle--没有开启定位功能，可能导致扫描不到设备");
            return true;
        }
        return true;
    }

    /**
     * 开始蓝牙扫描
     */
    public void startBleDeviceDiscovery(@NonNull QNResultCallback resultCallback) {
        // Checks in order: callback, init, listener and receiver, then the BLE environment. Each
        // failure reports and returns without starting a scan.
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "startBleDeviceDiscovery--callback为null");
            return;
        }
        // sdkInitialized comes from checkPackageName. A failed or pending init stops here.
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "startBleDeviceDiscovery还未初始化就调用了此方法");
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // discoveryListener outlives setBleDeviceDiscoveryListener(null), but the receiver does
        // not, so both are tested.
        if (discoveryListener == null || discoveryReceiver == null) {
            lastStatus = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "startBleDeviceDiscovery--但是没有设置扫描监听");
            return;
        }
        // checkBleEnvironment has already reported its failure, so this path only logs.
        if (!checkBleEnvironment(resultCallback)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "startBleDeviceDiscovery--蓝牙检测未通过，未开启扫描");
            return;
        }
        // Computed the same way as in checkBleEnvironment, because the scan service needs the same
        // decision.
        boolean isNotCheckGPS = false;
        QNConfig currentConfig = ConfigHolder.getInstance().getConfig();
        if (currentConfig != null) {
            isNotCheckGPS = currentConfig.isNotCheckGPS();
            // 发送增强广播
            if (currentConfig.isEnhanceBleBroadcast()) {
                // The enhanced advertisement starts before the scan when the config asks for it.
                // stopBleDeviceDiscovery ends it again.
                startEnhancedAdvertise(currentConfig);
            }
        }
        if (BleUtils.isRunOnAndroid12Mode(appContext)) {
            isNotCheckGPS = true;
        }

        // Starts the scan service. Found devices and scan events arrive as local broadcasts
        // handled by discoveryReceiver.
        BleScanService.startScan(appContext, SCAN_ID, isNotCheckGPS);
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.12", "startBleDeviceDiscovery--开始蓝牙扫描");
        // OK means the scan service was started, not that any device was found.
        lastStatus = CheckStatus.OK;
        resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }

    /**
     * 设置扫描监听
     *
     * @param listener null 取消监听
     */
    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener listener) {
        // A null listener stops the scan through the receiver, unregisters it and drops it.
        // discoveryListener keeps the old listener, but startBleDeviceDiscovery refuses to run
        // without a receiver.
        if (listener == null) {
            if (discoveryReceiver != null) {
                discoveryReceiver.stopScan();
                try {
                    // Wrapped in try so that an unregister failure still lets the field be
                    // cleared.
                    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(discoveryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                discoveryReceiver = null;
            }
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener为null");
            return;
        }

        // An earlier receiver is unregistered before being replaced, so an old listener hears
        // nothing more.
        if (discoveryReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(discoveryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        discoveryListener = listener;
        // A new receiver for each listener, built with the shared handler and application context.
        discoveryReceiver = new DiscoveryReceiver(discoveryListener, handler, appContext);
        // 添加监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_device_appear");
        intentFilter.addAction("action_start_scan");
        intentFilter.addAction("action_stop_scan");
        intentFilter.addAction("action_scan_fail");
        // Hears device-found, scan-start, scan-stop and scan-fail events.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(discoveryReceiver, intentFilter);

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener成功");
    }

    public void setBleRulerListener(QNBleRulerListener listener) {
        // Each call builds and registers a new RulerReceiver, in place of the one before.
        // connectRulerDevice and disconnectByMac both read this field.
        if (rulerReceiver != null) {
            // A listener set before is dropped along with its receiver. A null listener still gets
            // a new receiver, which connectRulerDevice then accepts.
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(rulerReceiver);
        }
        // A fresh receiver carries no device. connectRulerDevice sets one before disconnectByMac
        // can match it.
        rulerReceiver = new RulerReceiver();
        rulerReceiver.setListener(listener);
        rulerReceiver.register(appContext);
    }

    /**
     * 停止蓝牙扫描
     */
    public void stopBleDeviceDiscovery(QNResultCallback callback) {
        // Works without init and with a null callback. The enhanced advertisement is stopped first
        // whenever the config enabled it.
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "进入stopBleDeviceDiscovery");
        QNConfig currentConfig = ConfigHolder.getInstance().getConfig();
        // 关闭广播
        if (currentConfig != null && currentConfig.isEnhanceBleBroadcast()) {
            stopEnhancedAdvertise();
        }
        // Only relevant while a device is held from a connect or buildProtocolHandler call.
        if (connectedDevice != null) {
            // For a connected device of type 120, 121, 123 or 124, only the listener hears
            // onStopScan. discoveryReceiver.stopScan is not called, and the callback gets
            // lastStatus as it stands.
            if (discoveryListener != null && (
                    connectedDevice.getDeviceType() == 124
                            || connectedDevice.getDeviceType() == 121
                            || connectedDevice.getDeviceType() == 120
                            || connectedDevice.getDeviceType() == 123)) {
                discoveryListener.onStopScan();
                if (callback != null) {
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                }
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "是广播秤 return");
                return;
            }
        }
        // Without a receiver there is nothing to stop, yet a non-null callback is still answered
        // below.
        if (discoveryReceiver != null) {
            discoveryReceiver.stopScan();

            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "stopBleDeviceDiscovery--停止蓝牙扫描");
        }
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "stopBleDeviceDiscovery--callback==null");
            return;
        }
        // lastStatus is reported unchanged, so the code is that of the previous operation, not one
        // set by this stop.
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }

    /**
     * 连接设备
     *
     * @param user 为null时使用默认用户
     */
    public void connectDevice(@NonNull QNBleDevice device, QNUser user, @NonNull QNResultCallback callback) {
        // Checks callback, init, device and MAC, then the data and scale receivers, then the BLE
        // environment and the user's gender. Only after all of these does it change state and
        // start a service. A null user is replaced by a built default.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDevice还未初始化就调用了此方法");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDevice--" + lastStatus.getMsg());
            return;
        }
        // A device without a MAC is refused, since every service below is addressed by MAC.
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (user == null) {
            // 建立默认用户
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDevice--qnUser==null,构建默认user");
            // The default user is 170 in height, male, born 30 years before now, with no shape, no
            // goal and zero for athlete type, clothes, index and secret.
            Calendar birthday = Calendar.getInstance();
            birthday.add(Calendar.YEAR, -30);
            user = new QNUser().build("123456789", 170, "male",
                    birthday.getTime(),
                    0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "构建用户:" + user);
        }
        // The listeners must be set before connecting, because the services report only through
        // broadcasts these receivers handle.
        if (dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDevice--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.12", "connectDevice--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // checkBleEnvironment has already reported the reason, so this only returns.
        if (!checkBleEnvironment(callback)) {
            return;
        }
        // toBleUser returns null when the gender can't be mapped, and that case is reported as
        // ERROR_USER_GENDER.
        BleUser bleUser = user.toBleUser(user, device.isUserScale());
        if (bleUser == null) {
            QNLogUtils.logAndWrite("QNUser", "connectDevice--qnUser中的性别设置异常");
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // From here the device and user are kept and the receivers follow them, even when a later
        // step such as the algorithm choice fails.
        connectedDevice = device;
        this.user = user;
        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }
        if (dataReceiver != null) {
            dataReceiver.setDevice(device);
            dataReceiver.setUser(user);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(device);
            scaleReceiver.setUser(user);
        }
        QNConfig currentConfig = ConfigHolder.getInstance().getConfig();
        // The unit from the current config goes into the shared BleScaleConfig. Without a config,
        // WEIGHT_UNIT_KG is converted.
        int unit = UnitConverter.toScaleUnit(currentConfig != null ? currentConfig.getUnit() : WEIGHT_UNIT_KG);
        // The unit is written into the shared BleScaleConfig that the scale services read, so it
        // applies to whichever service starts below.
        BleScaleConfig config = ScaleConfigManager.getInstance().getScaleConfig();
        config.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(config);

        BleScale bleScale = new BleScale();

        // -1 rejects the shape and goal pair. 0 or 10 take the device's default algorithm, and a
        // valid selfhood value overrides both. Example: a pair giving 10 on a device whose default
        // is 4 uses 4, unless the user's selfhood is valid.
        int algorithm = ScaleAlgorithmSelector.selectAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "传入的用户信息 " + user);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "fmf: " + AppConfig.fmf);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDevice--使用算法:" + algorithm);
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDevice--秤类型:" + device.getDeviceType());
        // Type 120 without one-to-one gives category 121 when the body-fat broadcast flag is set,
        // else 120. One-to-one gives 124. Anything else gives 130 with Wi-Fi support or 100
        // without. Type 140 and category 127 replace this value further down.
        if (device.getDeviceType() == 120 && !device.getOneToOne()) {
            if (device.isBodyFatBroadcast()) {
                bleScale.setScaleCategory(121);
            } else {
                bleScale.setScaleCategory(120);
            }
        } else if (device.getOneToOne()) {
            bleScale.setScaleCategory(124);
        } else {
            if (device.isSupportWifi()) {
                bleScale.setScaleCategory(130);
            } else {
                bleScale.setScaleCategory(100);
            }
        }

        // One-to-one devices take this broadcast branch whatever their type.
        if (device.getDeviceType() == 120 || device.getOneToOne()) {
            // 广播秤
            boolean isNotCheckGps = false;
            QNConfig broadcastConfig = ConfigHolder.getInstance().getConfig();
            if (broadcastConfig != null) {
                isNotCheckGps = broadcastConfig.isNotCheckGPS();
                if (broadcastConfig.isEnhanceBleBroadcast()) {
                    startEnhancedAdvertise(broadcastConfig);
                }
                // Sets the duration on the shared QNConfig, so the 0 stays for every later reader
                // of that config.
                broadcastConfig.setDuration(0);
            }
            if (BleUtils.isRunOnAndroid12Mode(appContext)) {
                isNotCheckGps = true;
            }
            // The broadcast service gets the resolved GPS choice, as BleScanService does in
            // startBleDeviceDiscovery.
            ScaleBroadcastService.start(appContext, bleScale, bleUser, isNotCheckGps);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDevice--开启蓝牙广播秤连接服务");
        } else {
            // Type 140 goes to the VA, older WSP or newer WSP service by the device's own flags. A
            // type 140 device matching none of them is refused with ERROR_DEVICE_TYPE.
            if (device.getDeviceType() == 140) {
                // WSP双模秤
                if (connectionReceiver != null) {
                    // The SSID, password and server URL come from connectDeviceSetWiFi through
                    // connectionReceiver. The OTA URL and key come from a new QNUserScaleConfig,
                    // so they are that class's defaults.
                    QNWiFiConfig wifiConfig = connectionReceiver.getWiFiConfig();
                    if (wifiConfig != null) {
                        QNUserScaleConfig scaleConfig = new QNUserScaleConfig();
                        WSPWiFIInfo info = new WSPWiFIInfo();
                        info.setWifiName(wifiConfig.getSsid());
                        info.setWifiPassword(wifiConfig.getPwd());
                        info.setServerUrl(wifiConfig.getServeUrl());
                        info.setFotaUrl(scaleConfig.getOtaUrl());
                        info.setEncryptionKey(scaleConfig.getEncryption());
                        bleScale.setWspWiFIInfo(info);
                    }
                }
                // The category from the first choice above is replaced by the device's own.
                bleScale.setScaleCategory(device.getScaleCategory());
                bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
                int athleteType = bleUser.getAthleteType();
                // convertAlgorithm maps the chosen algorithm together with the athlete type.
                // Eight-electrode devices then replace the result with 7.
                bleUser.setAlgorithm(ScaleAlgorithmSelector.convertAlgorithm(athleteType, algorithm));
                // This path always asks for a user sync in visitor mode, unlike connectWspDevice,
                // which decides from its config.
                bleUser.setNeedSyncUserInfo(true);
                bleUser.setVisitorMode(true);
                if (device.isSupportEightElectrodes()) {
                    bleScale.setSupportWSPEight(true);
                    bleUser.setAlgorithm(7);
                }
                if (device.isVaScale()) {
                    bleScale.setSupportVisitorResistanceAdjust(true);
                    ScaleVAManagerService.getInstance(appContext).startConnect(appContext, bleScale, bleUser);
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDevice--开启va蓝牙体脂秤连接服务");
                } else if (device.isOldWspScale()) {
                    bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                    bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                    ScaleWspBleService.start(appContext, bleScale, bleUser);
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDevice--开启wsp蓝牙体脂秤连接服务");
                } else if (device.isNewWspScale()) {
                    bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                    bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                    ScaleNewWspService.start(appContext, bleScale, bleUser);
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDevice--开启新版wsp蓝牙体脂秤连接服务");
                } else {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDevice--连接不支持的设备!");
                    lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return;
                }
            } else if (device.isDiscontinuedScale()) {
                // Only a log line runs in this try. No service is started for this device kind.
                try {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDevice--开启蓝牙乐福秤连接服务,但是该版本已经屏蔽此功能");
                } catch (Exception e) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDevice--乐福秤连接服务不存在");
                }
                // No service is started, so no connection begins.
                lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            } else if (device.getDeviceType() == 160) {
                HeightScaleBleService.start(appContext, bleScale, bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDevice--开启身高一体机连接服务");
            } else {
                // Category 127 forces algorithm 7 on both the scale and the user, and keeps the
                // device's own category.
                if (device.getScaleCategory() == 127) {
                    bleScale.setAlgorithm(7);
                    bleUser.setAlgorithm(7);
                    bleScale.setScaleCategory(device.getScaleCategory());
                }
                //普通BLE约定秤
                ScaleBleService.start(appContext, bleScale, bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDevice--开启蓝牙体脂秤连接服务");
            }
        }
        // OK means a service was started and a connection attempt begins. The outcome arrives
        // later through connectionReceiver.
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * 连接wsp双模秤，并设置WiFi信息
     */
    public void connectWspDevice(QNBleDevice device, QNWspConfig wspConfig, QNResultCallback resultCallback) {
        // Connects a type 140 scale with an optional user, OTA data, deletions and Wi-Fi setup,
        // all taken from QNWspConfig. Validation failures report ERROR_ILLEGAL_ARGUMENT,
        // ERROR_WSP_USER_SECRET or ERROR_WSP_USER_INDEX, and a few of them come after the state
        // below has changed.
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--还未初始化就调用了此方法");
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (wspConfig == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "QNWspConfig--config==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // Only type 140 is accepted. This failure does not update lastStatus.
        if (device.getDeviceType() != 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            resultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--设备异常，该方法只支持wsp双模秤：" + status.getMsg());
            return;
        }

        // Outside visitor mode a config may not be marked both as a change and as a registration.
        // In visitor mode the two flags are not tested.
        if (!wspConfig.isVisitor() && wspConfig.isChange() && wspConfig.isRegist()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice-isChange属性和isRegist属性，只允许其中一个为true");
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        QNBleOTAConfig otaConfig = wspConfig.getOtaConfig();
        // An OTA receiver is needed only when OTA data is given, since it reports the upgrade
        // events.
        if (otaConfig != null && otaReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--mQNBleOTAEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!checkBleEnvironment(resultCallback)) {
            return;
        }

        QNUser user = wspConfig.getCurUser();
        BleUser bleUser;
        // No user means Wi-Fi setup only: user index and key -1, no visitor mode, no user sync and
        // a birthday of now. A matching QNUser is filled from it for the algorithm steps below.
        if (user == null) {
            // 直接进行配网
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            user = new QNUser();
            user.applyBleUser(bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--未设置用户信息直接进行配网");
        } else {
            bleUser = user.toBleUser(user, device.isUserScale());
            // As in connectDevice, a gender that can't be mapped gives null.
            if (bleUser == null) {
                QNLogUtils.logAndWrite("QNUser", "connectWspDevice--qnUser中的性别设置异常");
                lastStatus = CheckStatus.ERROR_USER_GENDER;
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
        }

        // Fat measuring, the indicator, weight display and heart rate come from the user and
        // config, and apply whichever branch built bleUser.
        bleUser.setCloseMeasureBodyFat(!user.isMeasureFat());
        bleUser.setHideIndicator(!user.isIndicateDis());
        bleUser.setHideWeight(wspConfig.isHideWeight());
        bleUser.setCloseHeartRate(wspConfig.isCloseHeartRate());
        // BOW秤设置经纬度
        if (device.isBowScale()) {
            // A BOW scale needs both coordinates in a valid form before they are reformatted. One
            // invalid value rejects the call. A missing one only logs, and both values are passed
            // on as given.
            String longitude = wspConfig.getLongitude();
            String latitude = wspConfig.getLatitude();
            if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                if (CoordinateCodec.isValidCoordinate(longitude) && CoordinateCodec.isValidCoordinate(latitude)) {
                    wspConfig.setLongitude(CoordinateCodec.formatCoordinate(longitude));
                    wspConfig.setLatitude(CoordinateCodec.formatCoordinate(latitude));
                } else {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--bow秤QNWspConfig设置的经纬度格式不匹配");
                    lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return;
                }
            } else {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--bow秤QNWspConfig没有同时设置经纬度");
            }
        }

        // The device, user and receivers are updated before the secret, index and Wi-Fi checks
        // below, so a failure there leaves them pointing at this device.
        connectedDevice = device;
        this.user = user;
        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }
        if (dataReceiver != null) {
            dataReceiver.setDevice(device);
            dataReceiver.setUser(user);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(device);
            scaleReceiver.setUser(user);
        }
        if (otaReceiver != null) {
            otaReceiver.setDevice(device);
        }
        // Same unit handling as connectDevice: the configured unit, or kilograms without a config.
        QNConfig qnConfig = ConfigHolder.getInstance().getConfig();
        int unit = UnitConverter.toScaleUnit(qnConfig != null ? qnConfig.getUnit() : WEIGHT_UNIT_KG);
        BleScaleConfig config = ScaleConfigManager.getInstance().getScaleConfig();
        config.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(config);

        BleScale bleScale = new BleScale();

        // Same algorithm choice as connectDevice. For the Wi-Fi-only user, its shape and goal come
        // from the built QNUser.
        int algorithm = ScaleAlgorithmSelector.selectAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "selfhood:" + user.getSelfhood() + " fmf: " + AppConfig.fmf);
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());
        bleScale.setSupportBow(device.isBowScale());
        // A device with exactly this Bluetooth name is flagged on the BleScale. Any other name,
        // including null, leaves the flag unset.
        if ("QardioBase X".equals(device.getBluetoothName())) {
            bleScale.setQardioScale(true);
        }
        bleScale.setLongitude(wspConfig.getLongitude());
        bleScale.setLatitude(wspConfig.getLatitude());
        bleScale.setReadSN(wspConfig.isReadSN());
        bleScale.setDelayScreenOff(wspConfig.isDelayScreenOff());
        bleScale.setSupportWSPReadSN(device.isSupportReadSN());
        // OTA data and version travel on the BleScale. The OTA receiver checked above reports the
        // progress.
        if (otaConfig != null) {
            WspOTAInfo otaInfo = new WspOTAInfo();
            otaInfo.setOTAData(otaConfig.getOTAData());
            otaInfo.setOTAVer(otaConfig.getOTAVer());
            bleScale.setWspOTAInfo(otaInfo);
        }
        bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--秤类型:" + device.getDeviceType());
        bleScale.setScaleCategory(device.getScaleCategory());

        // As in connectDevice, the chosen algorithm is converted with the athlete type and then
        // replaced by 7 on eight-electrode devices.
        int athleteType = bleUser.getAthleteType();
        bleUser.setAlgorithm(ScaleAlgorithmSelector.convertAlgorithm(athleteType, algorithm));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--使用算法:" + algorithm + ", 转化后的wsp算法：" + bleUser.getAlgorithm());
        if (device.isSupportEightElectrodes()) {
            bleScale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }

        // Indexes to delete go to WspUserDeleteConfig before the connection starts. An empty list
        // leaves that config untouched.
        if (!wspConfig.getDeleteUsers().isEmpty()) {
            List<VisitUser> userList = new ArrayList<>();
            for (Integer deleteIndex :
                    wspConfig.getDeleteUsers()) {
                VisitUser deleteUser = new VisitUser();
                deleteUser.setUserIndex(deleteIndex);
                userList.add(deleteUser);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(userList);
        }

        // Only a supplied user goes through the visitor, register and index rules. The Wi-Fi-only
        // user skips them.
        if (wspConfig.getCurUser() != null) {
            if (wspConfig.isVisitor()) {
                // 游客模式
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(true);
            } else {
                // Registration sends user index -1. The secret must lie between 1 and 9999
                // inclusive, so 0 and 10000 fail with ERROR_WSP_USER_SECRET.
                if (wspConfig.isRegist()) {
                    // 注册
                    bleUser.setUserIndex(-1);
                    // 检查用户secret
                    if (wspConfig.getCurUser().getSecret() < 1 || wspConfig.getCurUser().getSecret() > 9999) {
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--传入的用户secret错误：" + wspConfig.getCurUser().getSecret());
                        CheckStatus status = CheckStatus.ERROR_WSP_USER_SECRET;
                        resultCallback.onResult(status.getCode(), status.getMsg());
                        return;
                    }
                } else if (!bleUser.isVisitorMode()) {
                    // 检查用户index
                    if (wspConfig.getCurUser().getIndex() < 1 || wspConfig.getCurUser().getIndex() > 8) {
                        // An existing user must hold a slot from 1 to 8 inclusive. Example: 0 or 9
                        // fail with ERROR_WSP_USER_INDEX.
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--QNWspConfig中传入的用户index错误：" + wspConfig.getCurUser().getIndex());
                        CheckStatus status = CheckStatus.ERROR_WSP_USER_INDEX;
                        resultCallback.onResult(status.getCode(), status.getMsg());
                        return;
                    }

                    // A change asks the scale to sync this user's data. Without it the stored user
                    // is used as it is.
                    if (wspConfig.isChange()) {
                        bleUser.setNeedSyncUserInfo(true);
                    }
                }
            }
        }
        // With a Wi-Fi config the SSID, a serve URL or data URL, an OTA URL and a 16-character key
        // are all required. Without one, no Wi-Fi setup is sent.
        if (wspConfig.getWifiConfig() != null) {
            // wifi信息
            if (TextUtils.isEmpty(wspConfig.getWifiConfig().getSsid())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice-wifi 配置名称为null");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                resultCallback.onResult(status.getCode(), status.getMsg());
                return;
            } else {
                // At least one of the serve URL and the data URL must be set.
                if (TextUtils.isEmpty(wspConfig.getWifiConfig().getServeUrl()) && TextUtils.isEmpty(wspConfig.getDataUrl())) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice-dataUrl和ServeUrl 均为空");
                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    resultCallback.onResult(status.getCode(), status.getMsg());
                    return;
                }

                // An empty serve URL is filled from the data URL. This writes into the
                // QNWiFiConfig the caller passed in.
                if (TextUtils.isEmpty(wspConfig.getWifiConfig().getServeUrl()) && !TextUtils.isEmpty(wspConfig.getDataUrl())) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice-将dataUrl赋值给ServeUrl");
                    wspConfig.getWifiConfig().setServeUrl(wspConfig.getDataUrl());
                }
            }

            if (TextUtils.isEmpty(wspConfig.getOtaUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice-otaUrl 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                resultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }

            if (TextUtils.isEmpty(wspConfig.getEncryption())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice-encryption 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                resultCallback.onResult(status.getCode(), status.getMsg());
                return;
            } else {
                // The key length is counted in Java chars and must be exactly 16.
                if (wspConfig.getEncryption().length() != 16) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice-encryption密钥长度错误，长度应该为16");
                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    resultCallback.onResult(status.getCode(), status.getMsg());
                    return;
                }
            }
            // Stored in the field as well as on the BleScale, replacing Wi-Fi data from any
            // earlier call.
            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(wspConfig.getEncryption());
            wifiInfo.setFotaUrl(wspConfig.getOtaUrl());
            wifiInfo.setServerUrl(wspConfig.getWifiConfig().getServeUrl());
            wifiInfo.setWifiPassword(wspConfig.getWifiConfig().getPwd());
            wifiInfo.setWifiName(wspConfig.getWifiConfig().getSsid());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice-设置的WiFi信息为：ssid=" + wspConfig.getWifiConfig().getSsid()
                    + ", serverUrl=" + wspConfig.getWifiConfig().getServeUrl() + ", otaUrl=" + wspConfig.getOtaUrl());
            bleScale.setWspWiFIInfo(wifiInfo);
        } else {
            // 不进行配网
            bleScale.setWspWiFIInfo(null);
            // With no Wi-Fi config the BleScale explicitly carries null, so no Wi-Fi setup is
            // sent.
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice-配网信息为空");
        }

        // Unlike connectDevice, VA devices are not started here. A type 140 device that is neither
        // older nor newer WSP is refused.
        if (device.isOldWspScale()) {
            bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
            bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
            ScaleWspBleService.start(appContext, bleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--开启wsp蓝牙体脂秤连接服务");
        } else if (device.isNewWspScale()) {
            bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
            bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
            ScaleNewWspService.start(appContext, bleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--开启新版wsp蓝牙体脂秤连接服务");
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--连接不支持的设备!");
            lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // Success is reported once the service has started. Data and errors arrive through the
        // receivers.
        lastStatus = CheckStatus.OK;
        resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * 用户管理秤
     */
    public void connectUserScaleDevice(QNBleDevice device, QNUserScaleConfig config, QNResultCallback resultCallback) {
        // Same checks and setup as connectWspDevice, with these differences. The user list can
        // derive deletions, the serve URL has no data-URL fallback, and secret and index failures
        // use the user-scale codes. VA devices are supported, with their own custom config and fat
        // grade.
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--还未初始化就调用了此方法");
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectWspDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (config == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "QNWspConfig--config==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (device.getDeviceType() != 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            resultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice--设备异常，该方法只支持用户管理秤：" + status.getMsg());
            return;
        }

        // As in connectWspDevice, change and register may not both be set outside visitor mode.
        if (!config.isVisitor() && config.isChange() && config.isRegist()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice-isChange属性和isRegist属性，只允许其中一个为true");
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        QNBleOTAConfig otaConfig = config.getOtaConfig();
        if (otaConfig != null && otaReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice--mQNBleOTAEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!checkBleEnvironment(resultCallback)) {
            return;
        }

        // A null user leads to Wi-Fi setup only, built exactly as in connectWspDevice.
        QNUser user = config.getCurUser();
        BleUser bleUser;
        if (user == null) {
            // 直接进行配网
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            user = new QNUser();
            user.applyBleUser(bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice--未设置用户信息直接进行配网");
        } else {
            bleUser = user.toBleUser(user, device.isUserScale());
            if (bleUser == null) {
                QNLogUtils.logAndWrite("QNUser", "connectUserScaleDevice--qnUser中的性别设置异常");
                lastStatus = CheckStatus.ERROR_USER_GENDER;
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
        }

        // Device and receivers are updated here, before the later validation steps, so a failure
        // below leaves them pointing at this device.
        connectedDevice = device;
        this.user = user;
        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }
        if (dataReceiver != null) {
            dataReceiver.setDevice(device);
            dataReceiver.setUser(user);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(device);
            scaleReceiver.setUser(user);
        }
        if (otaReceiver != null) {
            otaReceiver.setDevice(device);
        }
        QNConfig currentConfig = ConfigHolder.getInstance().getConfig();
        int unit = UnitConverter.toScaleUnit(currentConfig != null ? currentConfig.getUnit() : WEIGHT_UNIT_KG);
        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);

        BleScale bleScale = new BleScale();

        int algorithm = ScaleAlgorithmSelector.selectAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "传入的用户信息 " + user);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "fmf: " + AppConfig.fmf);
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());
        bleScale.setSupportBow(device.isBowScale());
        if ("QardioBase X".equals(device.getBluetoothName())) {
            bleScale.setQardioScale(true);
        }
        bleScale.setDelayScreenOff(config.isDelayScreenOff());
        bleScale.setReadSN(config.isReadSN());
        bleScale.setSupportWSPReadSN(device.isSupportReadSN());
        if (otaConfig != null) {
            WspOTAInfo otaInfo = new WspOTAInfo();
            otaInfo.setOTAData(otaConfig.getOTAData());
            otaInfo.setOTAVer(otaConfig.getOTAVer());
            bleScale.setWspOTAInfo(otaInfo);
        }
        bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice--秤类型:" + device.getDeviceType());
        bleScale.setScaleCategory(device.getScaleCategory());

        int athleteType = bleUser.getAthleteType();
        bleUser.setAlgorithm(ScaleAlgorithmSelector.convertAlgorithm(athleteType, algorithm));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());
        if (device.isSupportEightElectrodes()) {
            bleScale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }

        // Each slot from 1 to 8 not held by a listed user is marked for deletion. Example: users
        // in slots 2 and 5 give deletions 1, 3, 4, 6, 7 and 8. A null list skips this step.
        if (config.getUserlist() != null) {
            List<Integer> currentIndexs = new ArrayList<>();
            for (QNUser exist : config.getUserlist()) {
                currentIndexs.add(exist.getIndex());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "当前已注册用户坑位" + exist.getIndex());
            }
            List<Integer> delIndexs = new ArrayList<>();
            // The slot range 1 to 8 is fixed here and matches the index check further down.
            for (Integer index : Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8)) {
                if (!currentIndexs.contains(index)) {
                    delIndexs.add(index);
                }
            }
            List<VisitUser> userList = new ArrayList<>();
            for (Integer del : delIndexs) {
                VisitUser deleteUser = new VisitUser();
                deleteUser.setUserIndex(del);
                userList.add(deleteUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "当前需删除的用户坑位" + del);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(userList);
        }

        // A non-empty explicit delete list is passed to setDeleteUser after the derived one, in a
        // second call.
        if (!config.getDeleteUsers().isEmpty()) {
            List<VisitUser> userList = new ArrayList<>();
            for (Integer deleteIndex :
                    config.getDeleteUsers()) {
                VisitUser deleteUser = new VisitUser();
                deleteUser.setUserIndex(deleteIndex);
                userList.add(deleteUser);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(userList);
        }

        if (config.getCurUser() != null) {
            if (config.isVisitor()) {
                // 游客模式
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(true);
            } else {
                // Registration sends index -1. The secret must be 1 to 9999, so 0 and 10000 report
                // ERROR_USER_SECRET.
                if (config.isRegist()) {
                    // 注册
                    bleUser.setUserIndex(-1);
                    // 检查用户secret
                    if (config.getCurUser().getSecret() < 1 || config.getCurUser().getSecret() > 9999) {
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice--传入的用户secret错误：" + config.getCurUser().getSecret());
                        CheckStatus status = CheckStatus.ERROR_USER_SECRET;
                        resultCallback.onResult(status.getCode(), status.getMsg());
                        return;
                    }
                } else if (!bleUser.isVisitorMode()) {
                    // 检查用户index
                    if (config.getCurUser().getIndex() < 1 || config.getCurUser().getIndex() > 8) {
                        // Slots 1 to 8 only. A value such as 9 reports ERROR_USER_INDEX.
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice--QNWspConfig中传入的用户index错误：" + config.getCurUser().getIndex());
                        CheckStatus status = CheckStatus.ERROR_USER_INDEX;
                        resultCallback.onResult(status.getCode(), status.getMsg());
                        return;
                    }

                    if (config.isChange()) {
                        bleUser.setNeedSyncUserInfo(true);
                    }
                }
            }
        }
        if (config.getWifiConfig() != null) {
            // wifi信息
            if (TextUtils.isEmpty(config.getWifiConfig().getSsid())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice-wifi 配置名称为null");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                resultCallback.onResult(status.getCode(), status.getMsg());
                return;
            } else {
                // Only the Wi-Fi config's serve URL counts here. Unlike connectWspDevice there is
                // no data-URL fallback.
                if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl())) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice-dataUrl 为空");
                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    resultCallback.onResult(status.getCode(), status.getMsg());
                    return;
                }
            }

            if (TextUtils.isEmpty(config.getOtaUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice-otaUrl 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                resultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }

            if (TextUtils.isEmpty(config.getEncryption())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice-encryption 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                resultCallback.onResult(status.getCode(), status.getMsg());
                return;
            } else {
                // The key must be exactly 16 chars long, the same rule as in connectWspDevice.
                if (config.getEncryption().length() != 16) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice-encryption密钥长度错误，长度应该为16");
                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    resultCallback.onResult(status.getCode(), status.getMsg());
                    return;
                }
            }
            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(config.getEncryption());
            wifiInfo.setFotaUrl(config.getOtaUrl());
            wifiInfo.setServerUrl(config.getWifiConfig().getServeUrl());
            wifiInfo.setWifiPassword(config.getWifiConfig().getPwd());
            wifiInfo.setWifiName(config.getWifiConfig().getSsid());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice-设置的WiFi信息为：ssid=" + config.getWifiConfig().getSsid()
                    + ", serverUrl=" + config.getWifiConfig().getServeUrl() + ", otaUrl=" + config.getOtaUrl());
            bleScale.setWspWiFIInfo(wifiInfo);
        } else {
            // 不进行配网
            bleScale.setWspWiFIInfo(null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice-配网信息为空");
        }

        // VA devices get a VaCustomConfig and the VA service. Other devices get a WspCustomConfig
        // and one of the two WSP services. Both configs carry the same two flags from the
        // user-scale config.
        if (device.isVaScale()) {
            VaCustomConfig vaCustomConfig = new VaCustomConfig();
            vaCustomConfig.setCloseMeasureFat(config.isCloseMeasureFat());
            vaCustomConfig.setEffectDurable(config.isLongTimeValid());
            bleUser.setVaCustomConfig(vaCustomConfig);
            // Any area other than Asia gets fat grade 2, and Asia gets 1.
            if (config.getQnAreaType() != QNAreaType.AreaTypeAsia.getCode()) {
                bleUser.setFatGrade(2);
            } else {
                bleUser.setFatGrade(1);
            }
            // VA devices always have visitor resistance adjustment turned on, whatever the device
            // reports.
            bleScale.setSupportVisitorResistanceAdjust(true);
            ScaleVAManagerService.getInstance(appContext).startConnect(appContext, bleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice--开启va蓝牙体脂秤连接服务");
        } else {
            WspCustomConfig customConfig = new WspCustomConfig();
            customConfig.setCloseMeasureFat(config.isCloseMeasureFat());
            customConfig.setEffectDurable(config.isLongTimeValid());
            bleUser.setWspCustomConfig(customConfig);
            if (device.isOldWspScale()) {
                bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                ScaleWspBleService.start(appContext, bleScale, bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice--开启wsp蓝牙体脂秤连接服务");
            } else if (device.isNewWspScale()) {
                bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                ScaleNewWspService.start(appContext, bleScale, bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice--开启新版wsp蓝牙体脂秤连接服务");
            } else {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice--连接不支持的设备!");
                lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
        }
        // OK here means a service was started. The scale's answers arrive through the receivers.
        lastStatus = CheckStatus.OK;
        resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice--蓝牙连接服务开启成功,开始连接");
    }


    /**
     * 断开连接
     */
    public void disconnectDevice(@NonNull final QNBleDevice device, @NonNull final QNResultCallback resultCallback) {
        // Checks the callback, init and device, then passes only the MAC to disconnectByMac.
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "disconnectDevice--callback==null");
            return;
        }

        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "disconnectDevice--未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // Only a null device is refused here. An empty MAC goes through to disconnectByMac.
        if (device == null) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "disconnectDevice--设置断开的设备为Null");
            return;
        }

        disconnectByMac(device.getMac(), resultCallback);
    }

    /**
     * 断开连接
     *
     * @param device 设备mac
     */
    public void disconnectDevice(@NonNull String device, @NonNull final QNResultCallback resultCallback) {
        // Same as the device overload, but here an empty or null MAC is refused before
        // disconnectByMac.
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "disconnectDevice--callback==null");
            return;
        }

        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "disconnectDevice--还未初始化就调用了此方法");
            return;
        }

        if (TextUtils.isEmpty(device)) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "设置断开的设备mac为Null");
            return;
        }

        disconnectByMac(device, resultCallback);
    }

    /**
     * Chooses what to stop by the MAC, in this order: the kitchen device, then the ruler, then the
     * device from the last connect. Every path that doesn't return early reports OK after a 200 ms
     * delay.
     */
    private void disconnectByMac(String mac, final QNResultCallback resultCallback) {

        // The kitchen device is compared first, so a MAC shared with the connected scale stops
        // only the kitchen connection.
        if (kitchenDevice != null && mac.equals(kitchenDevice.getMac())) {
            // 断开厨房秤的连接
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "disconnectDevice--断开蓝牙厨房秤的连接");
            ScaleFoodietManager.getInstance(appContext).stopConnect();
        } else if (rulerReceiver != null && rulerReceiver.getDevice() != null
                && mac.equals(rulerReceiver.getDevice().getMac())) {
            // 断开皮尺的连接
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "disconnectDevice--断开围度尺的连接");
            // Stops the tape service. The ruler receiver keeps its device.
            TapeBleService.stop(appContext);
        } else if (connectedDevice == null) {
            // With nothing connected this is not an error: OK is reported at once, with no delay.
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "disconnectDevice--还没有设置连接设备就调用断开连接");
            lastStatus = CheckStatus.OK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        } else {
            // A MAC that doesn't match the connected device is refused, and nothing is stopped.
            if (!mac.equals(connectedDevice.getMac())) {
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "disconnectDevice--设置断开的设备不是当前连接的设备");
                return;
            } else {
                // A type 120 device without one-to-one stops only the broadcast service.
                // One-to-one devices fall to the last branch, which stops the plain, broadcast and
                // kitchen services together.
                if (connectedDevice.getDeviceType() == 120 && !connectedDevice.getOneToOne()) {
                    ScaleBroadcastService.stop(appContext);
                } else if (connectedDevice.getDeviceType() == 140) {
                    // A type 140 device matching none of these three flags stops nothing, yet
                    // still reports OK below.
                    if (connectedDevice.isVaScale()) {
                        ScaleVAManagerService.getInstance(appContext).stopConnect();
                    } else if (connectedDevice.isOldWspScale()) {
                        ScaleWspBleService.stop(appContext);
                    } else if (connectedDevice.isNewWspScale()) {
                        ScaleNewWspService.stop(appContext);
                    }
                } else if (connectedDevice.getDeviceType() == 160) {
                    HeightScaleBleService.stop(appContext);
                } else {
                    ScaleBleService.stop(appContext);
                    ScaleBroadcastService.stop(appContext);
                    ScaleFoodietManager.getInstance(appContext).stopConnect();
                }
            }
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "disconnectDevice方法调用");
        // After 200 ms the stored device is cleared and OK is reported. This happens for the
        // kitchen and ruler paths too, and whatever the services did.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectedDevice = null;
                lastStatus = CheckStatus.OK;
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
        }, 200);
    }

    /**
     * 注册连接状态的监听
     */
    public void setBleConnectionChangeListener(QNBleConnectionChangeListener listener) {
        // Needs BLE support and a finished init. A null listener only writes a log line and keeps
        // the listener set before.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "setBleConnectionChangeListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "setBleConnectionChangeListener--还未初始化就调用了此方法");
            return;
        }
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "setBleConnectionChangeListener--listener==null");
            return;
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "setBleConnectionChangeListener--设置连接状态监听");
        if (connectionReceiver != null) {
            connectionReceiver.setListener(listener);
            // Gives the receiver the device already held, possibly null, so a listener set after
            // connecting still hears that device.
            connectionReceiver.setDevice(connectedDevice);
        }
    }

    /**
     * 注册系统蓝牙状态的监听
     */
    public void setBleStateListener(QNBleStateListener listener) {
        // Without BLE support or permission, the listener hears Unsupported or Unauthiorized at
        // once and nothing is registered.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "setBleStateListener--手机设备不支持蓝牙BLE");
            if (listener != null) {
                listener.onBleSystemState(QNBLEState.Unsupported);
            }
            return;
        }
        if (!BleUtils.hasBlePermission(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "setBleStateListener--手机未打开蓝牙权限");
            if (listener != null) {
                listener.onBleSystemState(QNBLEState.Unauthiorized);
            }
            return;
        }
        // null unregisters from the real context, where the receiver was registered, and clears
        // the field.
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "setBleStateListener--listener==null");
            if (bluetoothStateReceiver != null) {
                appContext.unregisterReceiver(bluetoothStateReceiver);
                bluetoothStateReceiver = null;
            }

            return;
        }
        // Registered again after a null listener, or before initSdk has registered it.
        if (bluetoothStateReceiver == null) {
            bluetoothStateReceiver = new BluetoothStateReceiver();
            appContext.registerReceiver(bluetoothStateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
        }
        // The listener is replaced on the same receiver, so no second receiver is ever registered.
        bluetoothStateReceiver.setListener(listener);
    }

    /**
     * 注册数据的回调
     */
    public void setDataListener(QNScaleDataListener listener) {
        // A null listener unregisters and clears both the data and the scale receiver. The connect
        // methods then report ERROR_MISS_DATA_LISTENER.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "setDataListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "setDataListener--listener==null");
            if (dataReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataReceiver);
                dataReceiver = null;
            }
            if (scaleReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleReceiver);
                scaleReceiver = null;
            }
            return;
        }
        // No init check here, so the listener can be set before initSdk completes.
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.12", "setDataListener--设置蓝牙数据监听");
        // The receivers of an earlier listener are unregistered, so it hears nothing more.
        if (dataReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataReceiver);
        }
        if (scaleReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleReceiver);
        }
        // Built with the device and user held now, possibly null. Later connect calls update both
        // through setDevice and setUser.
        dataReceiver = new DataEventReceiver(connectedDevice, user, listener);
        registerDataReceivers();

        QNLogUtils.log("QNBleApi-qnsdkX-2.8.12", "setDataListener--设置秤事件监听");
        // Both receivers share the same listener, so scale events and measurement data reach one
        // object.
        scaleReceiver = new ScaleEventReceiver(connectedDevice, user, listener);
        registerScaleReceivers();
    }

    /**
     * 厨房秤的数据回调
     */
    public void setKitchenDataListener(QNBleKitchenDataListener listener) {
        // A null listener unregisters and drops the kitchen receiver, and connectBleKitchenDevice
        // then refuses to run.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "setKitchenDataListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "setKitchenDataListener--listener==null");
            if (kitchenReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(kitchenReceiver);
                kitchenReceiver = null;
            }
            return;
        }
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.12", "setKitchenDataListener--设置蓝牙数据监听");
        // The receiver of an earlier listener is unregistered first, so only the new one is
        // notified.
        if (kitchenReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(kitchenReceiver);
        }
        kitchenReceiver = new KitchenEventReceiver(listener);
        // Hears food-scale data plus connection state and errors.
        IntentFilter intentFilter = new IntentFilter("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA");
        intentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(kitchenReceiver, intentFilter);
    }

    /**
     * 设置QNBleOTAListener
     */
    public void setQNBleOTAListener(QNBleOTAListener listener) {
        // A null listener removes the OTA receiver. WSP connects that carry OTA data then refuse
        // to run.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "setQNBleOTAListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "setQNBleOTAListener--listener==null");
            if (otaReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otaReceiver);
                otaReceiver = null;
            }
            return;
        }
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.12", "setQNBleOTAListener--设置蓝牙数据监听");
        if (otaReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otaReceiver);
        }
        otaReceiver = new OtaEventReceiver(listener);
        // Hears OTA start, upgrading, completion, failure and progress, plus errors.
        IntentFilter intentFilter = new IntentFilter("action_ota_start");
        intentFilter.addAction("action_ota_upgrading");
        intentFilter.addAction("action_ota_completed");
        intentFilter.addAction("action_ota_failed");
        intentFilter.addAction("action_ota_progress");
        intentFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(otaReceiver, intentFilter);
    }

    /**
     * 获取当前配置
     *
     * @return QNConfig
     */
    public QNConfig getConfig() {
        // When no config is held, a new default is returned but not stored, so edits to it don't
        // reach ConfigHolder.
        QNConfig currentConfig = ConfigHolder.getInstance().getConfig();
        if (currentConfig == null) {
            currentConfig = new QNConfig();
        }
        return currentConfig;
    }

    /**
     * 构建用户
     * <p>
     * 默认
     * athleteType = 0;
     * userShape = UserShape.SHAPE_NONE;
     * userGoal = UserGoal.GOAL_NONE;
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDate, @NonNull QNResultCallback resultCallback) {
        // Every shorter buildUser passes defaults to a longer one. Unset values are athlete type
        // 0, no shape, no goal, clothes weight 0, index 0, secret 0 and no indicate config.
        return buildUser(userId, height, gender, birthDate, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, resultCallback);
    }

    /**
     * 构建用户
     * <p>
     * 默认
     * userShape = UserShape.SHAPE_NONE;
     * userGoal = UserGoal.GOAL_NONE;
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDate, int athleteType, @NonNull QNResultCallback resultCallback) {
        // Adds the athlete type. Shape and goal stay at none.
        return buildUser(userId, height, gender, birthDate, athleteType, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, resultCallback);
    }

    /**
     * 构建用户
     * <p>
     * 默认
     * athleteType = 0;
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDate, @NonNull UserShape userShape, @NonNull UserGoal userGoal, @NonNull QNResultCallback resultCallback) {
        // Adds shape and goal, with athlete type 0.
        return buildUser(userId, height, gender, birthDate, 0, userShape, userGoal, 0, 0, 0, resultCallback);
    }

    /**
     * 构建用户
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDate, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, @NonNull QNResultCallback resultCallback) {
        // Adds athlete type, shape and goal together.
        return buildUser(userId, height, gender, birthDate, athleteType, userShape, userGoal, 0, 0, 0, resultCallback);
    }

    /**
     * 构建用户
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDate, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, @NonNull QNResultCallback res) {
        // Adds clothes weight. Index and secret stay 0.
        return buildUser(userId, height, gender, birthDate, athleteType, userShape, userGoal, clothesWeight, 0, 0, res);
    }

    /**
     * 构建用户
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDate, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, int index, int secret, @NonNull QNResultCallback res) {
        // Adds index and secret. The indicate config stays null.
        return buildUser(userId, height, gender, birthDate, athleteType, userShape, userGoal, clothesWeight, index, secret, null, res);
    }


    /**
     * Validates in a fixed order and reports the first failure with a null result. On success it
     * reports OK and returns the user. Height is not checked.
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDate, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, int index, int secret, QNIndicateConfig indicateConfig, @NonNull QNResultCallback res) {

        if (res == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildUser--callback==null");
            return null;
        }
        // Needs a finished init, although only local checks follow.
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildUser--还未初始化SDK就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            res.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (userShape == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildUser--userShape==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            res.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (userGoal == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildUser--userGoal==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            res.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Gender must be exactly "male" or "female". Example: "Male" fails with ERROR_USER_GENDER.
        if (gender == null || !(gender.equals("male") || gender.equals("female"))) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildUser--设置gender异常;gender:" + gender);
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            res.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (userId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildUser--userId==null");
            lastStatus = CheckStatus.ERROR_USER_ID_EMPTY;
            res.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (birthDate == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildUser--birthDay==null");
            lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            res.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // A negative age from DateUtils is rejected as a bad birthday.
        int age = DateUtils.getAge(birthDate);
        if (age < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildUser--设置birthDay异常;birthDay:" + DateUtils.formatDate(birthDate));
            lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            res.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Athlete type is 0 or 1 only. Example: 2 reports ERROR_USER_ATHLETE_TYPE.
        if (!(athleteType == 0 || athleteType == 1)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildUser--模式设置参数异常");
            lastStatus = CheckStatus.ERROR_USER_ATHLETE_TYPE;
            res.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // 检查用户的体征参数，能否生成算法参数
        int algorithm = ScaleAlgorithmSelector.selectAlgorithm(userShape, userGoal);
        // The algorithm is used only to check that the shape and goal pair is known. It is not
        // stored on the user.
        if (algorithm == -1) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildUser--算法匹配失败:userShape:" + userShape.getCode() + ";userGoal:" + userGoal.getCode());
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            res.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Zero is allowed for clothes weight, index and secret. Only negative values fail.
        if (clothesWeight < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildUser--clothesWeight小于0:" + clothesWeight);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            res.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (index < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildUser--index:" + index);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            res.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (secret < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildUser--secret:" + secret);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            res.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        QNUser user = new QNUser()
                .build(userId, height, gender, birthDate, athleteType, userShape, userGoal, clothesWeight, index, secret, indicateConfig);
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.12", "构建用户:" + user);
        // A local status: lastStatus is not updated on success here.
        CheckStatus status = CheckStatus.OK;
        res.onResult(status.getCode(), status.getMsg());
        return user;
    }

    /**
     * Checks init and arguments and reports only failures. On success the device is returned
     * without calling the callback.
     */
    public QNBleDevice buildDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback resultCallback) {
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildDevice--callback==null");
            return null;
        }
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildDevice--还未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (bluetoothDevice == null || scanRecord == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildDevice--参数为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // buildFromScan returns null for scan data it can't read, which is reported as
        // ERROR_ILLEGAL_ARGUMENT.
        QNBleDevice device = new QNBleDevice().buildFromScan(bluetoothDevice, rssi, scanRecord);
        if (device == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildDevice--广播数据异常");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        return device;
    }

    /**
     * No init or argument checks and no callback. Builds the device straight from a model id and a
     * MAC.
     */
    public QNBleDevice buildFlutterDevice(String modelId, String mac) {
        return new QNBleDevice().buildFromModel(modelId, mac);
    }

    /**
     * Accepts only scan results that are this SDK's scales, pass BroadcastScanChecker and report
     * type 120 or 121. A success reports OK before returning the device.
     */
    public QNBleBroadcastDevice buildBroadcastDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback resultCallback) {
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildDevice--还未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // The raw bytes are parsed into a ScanResult so the same type and validity checks serve
        // both this method and buildKitchenDevice.
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        ScanResult scanResult = new ScanResult(bluetoothDevice, record, rssi);
        int type = ScaleBleUtils.checkScaleType(scanResult);
        if (!ScaleBleUtils.isQNScale(scanResult) || !BroadcastScanChecker.isValidScan(scanResult)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildBroadcastDevice--参数异常");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Types 120 and 121 count as broadcast scales. Any other valid scale reports
        // ERROR_DEVICE_TYPE.
        if (type == 121 || type == 120) {
            QNBleBroadcastDevice device = new QNBleBroadcastDevice();
            device.buildData(appContext, scanResult);
            lastStatus = CheckStatus.OK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return device;
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildBroadcastDevice--不是广播秤");
            lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
    }

    /**
     * Same parsing and validity checks as buildBroadcastDevice, for kitchen scales.
     */
    public QNBleKitchenDevice buildKitchenDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback resultCallback) {
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildKitchenDevice--还未初始化就调用了此方法");
            return null;
        }
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        ScanResult scanResult = new ScanResult(bluetoothDevice, record, rssi);
        int type = ScaleBleUtils.checkScaleType(scanResult);
        if (!ScaleBleUtils.isQNScale(scanResult) || !BroadcastScanChecker.isValidScan(scanResult)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildKitchenDevice--参数异常");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Type 123 is built with false and type 101 with true. Other types report
        // ERROR_DEVICE_TYPE.
        if (type == 123) {
            QNBleKitchenDevice device = new QNBleKitchenDevice();
            device.buildData(scanResult, false);
            lastStatus = CheckStatus.OK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return device;
        } else if (type == 101) {
            QNBleKitchenDevice device = new QNBleKitchenDevice();
            device.buildData(scanResult, true);
            lastStatus = CheckStatus.OK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return device;
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildKitchenDevice--不是厨房秤");
            lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
    }

    /**
     * 注册双模秤到服务器
     * 已注册过的直接返回成功
     */
    public void registerWiFiBleDevice(@NonNull QNBleDevice device, @NonNull QNResultCallback resultCallback) {
        // Type 140 is refused first with its own log line. Then only type 100 with Wi-Fi support
        // passes.
        if (device.getDeviceType() == 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            resultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDeviceSetWiFi--设备异常，该方法不支持用户管理秤：" + status.getMsg());
            return;
        }
        if (device.getDeviceType() != 100 || !device.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            resultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "registerWiFiBleDevice--设备异常，非双模称：" + status.getMsg());
            return;
        }
        // A MAC already in registeredMacs reports OK without a request. The same list is handed to
        // the task.
        if (registeredMacs.size() > 0 && registeredMacs.contains(device.getMac())) {
            // 已经注册过
            lastStatus = CheckStatus.OK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        try {
            RegisterWifiTask task = new RegisterWifiTask(this, resultCallback, registeredMacs);
            // Task arguments go in this order: app id, MAC, model id.
            task.execute(appId, device.getMac(), device.getModeId());
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "registerWiFiBleDevice--注册请求异常：" + e.toString());
            lastStatus = CheckStatus.ERROR_REGISTER_DEVICE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
    }

    /**
     * 连接设备并联网
     */
    public void connectDeviceSetWiFi(final QNBleDevice device, QNUser qnUser, QNWiFiConfig qnWiFiConfig, QNResultCallback rs) {
        // Checks server data for type 140, then Wi-Fi support, then the password and SSID, each
        // with its own error code. On success connectDevice does the rest and reports the result.
        if ((device.getDeviceType() == 140) && !qnWiFiConfig.checkServerVail()) {
            CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
            rs.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDeviceSetWiFi--参数错误，是wsp双模秤，但是wifi信息不对：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg() + "  serveUrl：" + qnWiFiConfig.getServeUrl());
            return;
        }

        // ERROR_DEVICE_TYPE for a device without Wi-Fi, whatever its type.
        if (!device.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            rs.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDeviceSetWiFi--设备异常，非双模称：" + status.getMsg());
            return;
        }

        if (!qnWiFiConfig.checkPWDVail() || !qnWiFiConfig.checkSSIDVail()) {
            CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
            rs.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectDeviceSetWiFi--参数错误：" + status.getMsg());
            return;
        }


        // Stored on connectionReceiver first because connectDevice reads it back from there for
        // type 140 devices. Before initSdk there is none, and connectDevice refuses.
        if (connectionReceiver != null) {
            connectionReceiver.setWiFiConfig(qnWiFiConfig);
        }
        // The user may be null here, and connectDevice then builds its default user.
        connectDevice(device, qnUser, rs);
    }


    public void setLogListener(final QNLogListener logListener) {
        // Wraps the app listener. A null listener makes the wrapper drop every log line.
        QNExternalLogManager.getInstance().setQnExternalLogListener(new QNExternalLogListener() {
            @Override
            public int maxFileSave() {
                // The value 1 is handed to the log manager on each query.
                return 1;
            }

            @Override
            public void onExternalLog(String log) {
                if (logListener != null) {
                    logListener.onLog(log);
                }
            }
        });
    }


    /**
     * 根据配置数据包给第三方解析秤的数据
     */
    public QNBleProtocolHandler buildProtocolHandler(final QNBleDevice device, QNUser qnUser, QNBleProtocolDelegate delegate, @NonNull QNResultCallback rs) {
        // Prepares the BleScale and BleUser as connectDevice does, but starts no service and
        // returns a handler built from them. The BLE state is not checked, and connectionReceiver
        // is not updated.
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildProtocolHandler---------------");
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            rs.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildProtocolHandler------还未初始化就调用了此方法");
            return null;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildProtocolHandler--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            rs.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (qnUser == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildProtocolHandler--user==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            rs.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (delegate == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildProtocolHandler--delegate==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            rs.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildProtocolHandler--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            rs.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (scaleReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildProtocolHandler--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            rs.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        BleUser bleUser = qnUser.toBleUser(qnUser, device.isUserScale());
        if (bleUser == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildProtocolHandler--qnUser中的性别设置异常");
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            rs.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // The device and user are stored and the data receivers follow them, as in the connect
        // methods.
        connectedDevice = device;
        user = qnUser;
        if (dataReceiver != null) {
            dataReceiver.setDevice(device);
            dataReceiver.setUser(qnUser);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(device);
            scaleReceiver.setUser(qnUser);
        }
        QNConfig currentConfig = ConfigHolder.getInstance().getConfig();
        int unit = UnitConverter.toScaleUnit(currentConfig != null ? currentConfig.getUnit() : WEIGHT_UNIT_KG);
        BleScaleConfig config = ScaleConfigManager.getInstance().getScaleConfig();
        config.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(config);

        BleScale bleScale = new BleScale();

        // Same algorithm choice as connectDevice, with -1 rejected and 0 or 10 replaced by the
        // device default.
        int algorithm = ScaleAlgorithmSelector.selectAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            rs.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "buildProtocolHandler--匹配算法失败:" + lastStatus.getMsg());
            return null;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        // Type 160 gives category 126. Others give 130 with Wi-Fi or 100 without.
        if (device.getDeviceType() == 160) {
            bleScale.setScaleCategory(126);
        } else {
            if (device.isSupportWifi()) {
                bleScale.setScaleCategory(130);
            } else {
                bleScale.setScaleCategory(100);
            }
        }
        bleScale.setModelId(device.getModeId());

        lastStatus = CheckStatus.OK;
        rs.onResult(lastStatus.getCode(), lastStatus.getMsg());
        // The handler gets the application context, the prepared scale and user, the device and
        // the delegate.
        return new QNBleProtocolHandler(bleScale, bleUser, device, delegate, appContext);
    }


    /**
     * 设置通知相应的内容
     */
    public void setNotificationInfo(@NonNull String title, @NonNull String content, @NonNull QNResultCallback resultCallback) {
        // Stores the notification title and content once the SDK is initialised.
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "setNotificationInfo--callback==null");
            return;
        }
        // Before init, lastStatus is reported as it stands, which need not be ERROR_NOT_INIT_SDK.
        if (!sdkInitialized) {
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "setNotificationInfo--" + lastStatus.getMsg());
            return;
        }
        notificationTitle = title;
        notificationContent = content;
        lastStatus = CheckStatus.OK;
        resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }


    /**
     * Estimates body data from weight alone, when the config supports it. Returns null for an
     * unsupported config or a gender that can't be mapped. There is no init check or callback.
     */
    public QNScaleData physiqueCalculation(QNUser user, int areaType, double weight, Date measureTime) {
        if (!AppConfig.isSupportPhysique()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "当前配置不支持体质推算");
            return null;
        }
        BleUser bleUser = user.toBleUser(user, false);
        // A gender that can't be mapped gives no body data.
        if (bleUser == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "physiqueCalculation--qnUser中的性别设置异常");
            return null;
        }
        BleScaleData scaleData = new BleScaleData();
        scaleData.setWeight(weight);
        scaleData.setMeasureTime(measureTime);
        int proteinFactorSec = 1;
        // The Asia area uses protein factor 8, and any other area uses 1.
        if (areaType == QNAreaType.AreaTypeAsia.getCode()) {
            proteinFactorSec = 8;
        }
        // Height, age, gender and athlete type come from the converted user, and the protein
        // adjustment from a static on BleScaleData.
        scaleData.initWithSecAthlete(
                proteinFactorSec,
                bleUser.getHeight(),
                bleUser.calcAge(),
                bleUser.getGender(),
                bleUser.getAthleteType(),
                BleScaleData.getAdjustProtein());
        // The result is built from the prepared BleScaleData by QNScaleData.
        return new QNScaleData().convertDataWithPhysiqueCalculation(scaleData);
    }


    /**
     * 生成秤的数据
     */
    public QNScaleData generateScaleData(@NonNull QNUser qnUser, String modeId, double weight, int res50, int res500, int hr, String systemPackString, Date measureDate) {
        // Checks the caller's values against the packed system string and returns null on any
        // mismatch or parse error. Only data matching in weight, time, model, heart rate and both
        // resistances becomes scale data.
        QNScaleStoreData storeData = new QNScaleStoreData();
        // A string that doesn't unpack gives null, and the method ends before any JSON is read.
        String decodeData = YLPacker.unpack(systemPackString);
        if (decodeData == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "hmac 不合法，无法进行解析");
            return null;
        }
        // 开始解析
        String cModeId;
        double cWeight;
        Object cMeasureTime;
        int cRes50;
        int cRes500;
        int cHr;
        // The mac, category and user_scale_flag keys are optional, so these starting values stay
        // when they are absent.
        String mac = "";
        int category = 0;
        int userScaleFlag = 0;
        try {
            // model_id, weight, measure_time and both resistances are required, and a missing one
            // throws into the catch. heart_rate falls back to 0 through optInt.
            JSONObject jsonObject = new JSONObject(decodeData);
            cModeId = jsonObject.getString("model_id");
            cWeight = jsonObject.getDouble("weight");
            cMeasureTime = jsonObject.get("measure_time");
            cRes50 = jsonObject.getInt("resistance_50");
            cRes500 = jsonObject.getInt("resistance_500");
            cHr = jsonObject.optInt("heart_rate");

            if (jsonObject.has("mac")) {
                mac = jsonObject.getString("mac");
            }
            if (jsonObject.has("category")) {
                category = jsonObject.getInt("category");
            }
            if (jsonObject.has("user_scale_flag")) {
                userScaleFlag = jsonObject.getInt("user_scale_flag");
            }

            // 需要进行验证
            // 体重
            if (Math.abs(cWeight - weight) > 0.5) {
                // The weights may differ by up to 0.5. Example: 70.0 against 70.4 passes, and
                // against 70.6 returns null.
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "体重不一致,weight=" + weight + ",hWeight=" + cWeight);
                return null;
            }
            // 测量时间
            String hDate;
            // A string time is compared with measureDate formatted as yyyy-MM-dd HH:mm:ss. Any
            // other value is compared as whole seconds. Example: 1,234,567,890 ms becomes
            // "1234567".
            if (cMeasureTime instanceof String) {
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                hDate = dateFormatter.format(measureDate);
            } else {
                long timeStamp = measureDate.getTime();
                timeStamp /= 1000;
                hDate = String.valueOf(timeStamp);
            }
            // Compared as text, ignoring case, so a numeric time must match to the second.
            if (!String.valueOf(cMeasureTime).equalsIgnoreCase(hDate)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "上传时间不一致,measureTime=" + hDate + ",hMeaureTime=" + cMeasureTime);
                return null;
            }
            // modeId
            if (TextUtils.isEmpty(cModeId) || !cModeId.equals(modeId)) {
                // The model id must be present and equal to the modeId argument.
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "服务器返回设备型号为空或者与modeId不一致,hModel_id=" + cModeId
                        + "modeId： " + modeId);
                return null;
            }

            // 心率
            if (cHr != hr) {
                // Heart rates must be equal. A missing heart_rate counts as 0.
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "心率不一致,heartRate=" + hr + ",hHeartRate=" + cHr);
                return null;
            }

            // 阻抗
            if ((Math.abs(res50 - cRes50) > 0.5)
                    || (Math.abs(res500 - cRes500) > 0.5)) {
                // The resistances are ints, so the 0.5 tolerance means both must match exactly.
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "阻抗不一致,resistance=" + res50 + ",hResistance_50=" + cRes50);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "阻抗不一致,secResistance=" + res500 + ",hResistance_500=" + cRes500);
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "generateScaleData 加密字符串解析错误:" + e.getMessage());
            return null;
        }
        // The MAC comes from the packed string, not from an argument.
        QNBleDevice device = new QNBleDevice().buildFromModel(modeId, mac);
        storeData.setUser(qnUser);
        storeData.setWeight(weight);
        // Example: res50 400 and res500 500 give a scaled value of 600. resistance50 is 1500 - 600
        // = 900 and resistance500 is 600 - 500 = 100, each rounded half up to an int.
        double scaledRes50 = res50 * 1.5;
        storeData.setResistance50(new BigDecimal(String.valueOf(res500 * 3 - scaledRes50)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
        storeData.setResistance500(new BigDecimal(String.valueOf(scaledRes50 - res500)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
        storeData.setHeartRate(hr);
        storeData.setCategory(category);
        storeData.setMeasureTime(measureDate);
        storeData.setUserScaleFlag(userScaleFlag);
        storeData.setDevice(device);

        // The store data turns these values into the returned scale data.
        return storeData.generateScaleData();
    }


    /**
     * 获取当前系统蓝牙状态
     *
     * @return state
     */
    @SuppressLint("MissingPermission")
    public int getCurSystemBleState() {
        // Returns the ordinal of a QNBLEState, so callers compare against ordinal() values. An
        // exception from the adapter gives Unknown.
        if (!BleUtils.isSupportBLE(appContext)) {
            return QNBLEState.Unsupported.ordinal();
        }

        // Support is checked before permission, so a phone without BLE reports Unsupported even
        // without the permission.
        if (!BleUtils.hasBlePermission(appContext)) {
            return QNBLEState.Unauthiorized.ordinal();
        }

        try {
            if (BleUtils.getBluetoothAdapter(appContext).isEnabled()) {
                return QNBLEState.PoweredOn.ordinal();
            } else {
                return QNBLEState.PoweredOff.ordinal();
            }
        } catch (Exception e) {
        }
        return QNBLEState.Unknown.ordinal();
    }


    /**
     * Connects a kitchen scale after checking the callback, init, device, kitchen receiver and BLE
     * environment, in that order.
     */
    public void connectBleKitchenDevice(@NonNull QNBleKitchenDevice device, @NonNull QNResultCallback resultCallback) {
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectBleKitchenDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectBleKitchenDevice");
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectBleKitchenDevice--" + lastStatus.getMsg());
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectBleKitchenDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // Needs setKitchenDataListener first. Without its receiver, kitchen data would have no
        // listener.
        if (kitchenReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectBleKitchenDevice--mKitchenEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!checkBleEnvironment(resultCallback)) {
            return;
        }

        // Kept so that disconnectByMac can route a disconnect for this MAC to the kitchen manager.
        kitchenDevice = device;
        kitchenReceiver.setDevice(device);

        BleScale bleScale = new BleScale();
        bleScale.setMac(device.getMac());
        // Category 101 marks the kitchen scale for the connection manager.
        bleScale.setScaleCategory(101);
        ScaleFoodietManager.getInstance(appContext).startConnect(bleScale);
        lastStatus = CheckStatus.OK;
        resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectBleKitchenDevice--蓝牙连接服务开启成功,开始连接");
    }

    public void setBleKitchenDeviceConfig(QNBleKitchenConfig config) {
        // Stores the config in KitchenConfigManager's shared instance, with no checks.
        KitchenConfigManager.getInstance().setConfig(config);
    }

    public void restoreFactorySettingsCallback(QNResultCallback callback) {
        // Only the older WSP service is asked to reset. A false result gives ERROR_DEVICE_TYPE.
        if (ScaleWspBleService.reset(appContext)) {
            CheckStatus status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
        }
    }

    /**
     * Needs a held device but not init. Uses the same algorithm steps as the connect methods, then
     * asks the VA service to switch users. A false result reports ERROR_DEVICE_TYPE.
     */
    public void switchUserScaleUser(QNUser qnUser, QNResultCallback rs) {
        if (connectedDevice == null) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            rs.onResult(status.getCode(), status.getMsg());
            return;
        }
        BleUser bleUser = qnUser.toBleUser(qnUser, connectedDevice.isUserScale());
        if (bleUser == null) {
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            rs.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        int algorithm = ScaleAlgorithmSelector.selectAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            rs.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectUserScaleDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = connectedDevice.getDefaultAlgorithm();
        }
        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "切换到用户 " + qnUser);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "fmf: " + AppConfig.fmf);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "switchUserScaleUser--秤类型:" + connectedDevice.getDeviceType());
        bleUser.setAlgorithm(ScaleAlgorithmSelector.convertAlgorithm(bleUser.getAthleteType(), algorithm));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "switchUserScaleUser--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());
        // As in the connect methods, eight-electrode devices replace the converted algorithm with
        // 7.
        if (connectedDevice.isSupportEightElectrodes()) {
            bleUser.setAlgorithm(7);
        }

        if (ScaleVAManagerService.getInstance(appContext).switchUser(bleUser)) {
            CheckStatus status = CheckStatus.OK;
            rs.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            rs.onResult(status.getCode(), status.getMsg());
        }
    }

    /**
     * 删除秤的用户
     *
     * @param indexes 代表坑位
     */
    public void deleteScaleUsers(List<Integer> indexes, QNResultCallback rs) {
        // Routes by the held device's category: 128, 129 and 134 go to the VA service, 131 to the
        // older WSP and 132 to the newer one. Any other category, or no device, reports
        // ERROR_DEVICE_TYPE.
        boolean isSuccess = false;
        if (connectedDevice != null) {
            switch (connectedDevice.getScaleCategory()) {
                case 128:
                case 129:
                case 134:
                    isSuccess = ScaleVAManagerService.getInstance(appContext).deleteUser(indexes);
                    break;
                case 131:
                    isSuccess = ScaleWspBleService.deleteUser(appContext, indexes);
                    break;
                case 132:
                    isSuccess = ScaleNewWspService.deleteUser(appContext, indexes);
                    break;
            }
        }
        if (isSuccess) {
            CheckStatus status = CheckStatus.OK;
            rs.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            rs.onResult(status.getCode(), status.getMsg());
        }
    }

    public void updateUserScaleIdentifyWeight(double weight, QNResultCallback rs) {
        // Needs both a user and a device held from a connect call. Otherwise ERROR_DEVICE_TYPE is
        // reported.
        if (user != null && connectedDevice != null) {
            boolean isValid = false;
            if(connectedDevice.isVaScale()) {
                isValid = ScaleVAManagerService.getInstance(appContext).identifyWeight(weight);
            } else if(connectedDevice.isOldWspScale()) {
                isValid = ScaleWspBleService.identifyWeight(appContext, weight);
            } else if(connectedDevice.isNewWspScale()) {
                isValid = ScaleNewWspService.identifyWeight(appContext, weight);
            }
            if(isValid) {
                CheckStatus status = CheckStatus.OK;
                rs.onResult(status.getCode(), status.getMsg());
                return;
            }
        }
        CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
        rs.onResult(status.getCode(), status.getMsg());
    }

    public void setFatMeasurementSwitch(boolean isDisFatVal, boolean isDisDenoiseVal, QNResultCallback rs) {
        // Same routing as updateUserScaleIdentifyWeight, for the fat measurement and denoise
        // switches.
        if (user != null && connectedDevice != null) {
            boolean isValid = false;
            if(connectedDevice.isVaScale()) {
                isValid = ScaleVAManagerService.getInstance(appContext).setFatMeasurementSwitch(isDisFatVal, isDisDenoiseVal);
            } else if(connectedDevice.isOldWspScale()) {
                isValid = ScaleWspBleService.setFatMeasurementSwitch(appContext, isDisFatVal, isDisDenoiseVal);
            } else if(connectedDevice.isNewWspScale()) {
                // The newer WSP service offers no switch here, so it reports ERROR_DEVICE_TYPE.
                isValid = false;
            }
            if(isValid) {
                CheckStatus status = CheckStatus.OK;
                rs.onResult(status.getCode(), status.getMsg());
                return;
            }
        }
        CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
        rs.onResult(status.getCode(), status.getMsg());
    }

    /**
     * 蓝牙忽略空中广播
     */
    public void setIgnoreAdvertise(boolean isForceScanAll) {
        // Passes the flag to BleUtils. There is no init check.
        BleUtils.setIgnoreAdvertise(isForceScanAll);
    }


    /**
     * 读取权限过的设备列表
     *
     * @return Map
     */
    public Map<String, String> readAuthDeviceInfoList(@NonNull QNResultCallback resultCallback) {
        // Needs a finished init. Returns null after reporting ERROR_NOT_INIT_SDK.
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "readAuthDeviceInfoList 还未初始化就调用了此方法");
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        Map<String, String> resultMap = new HashMap<>();
        // The update stamp sits in the same map as the models, under its own key.
        resultMap.put("update_time_stamp", String.valueOf(AppConfig.updateTimeStamp));
        List<FileData.ModelsBean> modelsBeans = AppConfig.models;
        // Maps each internal model name to its model. A later entry with the same internal name
        // overwrites an earlier one.
        for (int i = 0; i < modelsBeans.size(); i++) {
            FileData.ModelsBean bean = modelsBeans.get(i);
            resultMap.put(bean.getInternalModel(), bean.getModel());
        }
        CheckStatus status = CheckStatus.OK;
        resultCallback.onResult(status.getCode(), status.getMsg());
        return resultMap;
    }

    /**
     * Needs setBleRulerListener first. The ruler receiver is given the device before the tape
     * service starts.
     */
    public void connectRulerDevice(@NonNull QNBleRulerDevice rulerDevice, @NonNull QNResultCallback resultCallback) {
        if (rulerReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.12", "connectRulerDevice--BleRulerListener==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        rulerReceiver.setDevice(rulerDevice);
        // The tape user carries an empty user id and the ruler's MAC, internal model and Bluetooth
        // name.
        TapeUser user = new TapeUser();
        user.setUserId("");
        user.setMac(rulerDevice.getMac());
        user.setInternalModel(rulerDevice.getModeId());
        user.setBluetoothName(rulerDevice.getBluetoothName());
        TapeBleService.start(appContext, user);
        lastStatus = CheckStatus.OK;
        resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.12", "connectRulerDevice--蓝牙连接服务开启成功,开始连接");
    }

    public void disconnectRulerDevice(@NonNull QNBleRulerDevice rulerDevice, @NonNull QNResultCallback resultCallback) {
        // Goes through the MAC overload, which needs init and sends a matching MAC to
        // TapeBleService.
        disconnectDevice(rulerDevice.getMac(), resultCallback);
    }
}
