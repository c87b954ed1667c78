package com.qn.device.out;

import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;
import com.qingniu.qnble.utils.QNLogUtils;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import scalesdk.internal.core.util.AsyncTaskBase;
import scalesdk.internal.core.util.HttpClientUtils;

/**
 * Registers a Wi-Fi scale with the registration server: a GET of the address in the system
 * property REGISTER_URL_PROPERTY with app_id, mac and model_id. The answer's code "20000" keeps the
 * MAC in the registered list and reports OK; any other answer, a failed request, or no address
 * reports ERROR_REGISTER_DEVICE.
 */
public class RegisterWifiTask extends AsyncTaskBase<QNBleApi, String, Boolean> {

    public static final String REGISTER_URL_PROPERTY = "qn.register.url";

    private final QNResultCallback callback;
    private final List<String> registeredMacs;
    private String mac;

    public RegisterWifiTask(QNBleApi host, QNResultCallback callback, List<String> registeredMacs) {
        super(host);
        this.callback = callback;
        this.registeredMacs = registeredMacs;
    }

    /** params: appId, mac, model id. */
    @Override
    protected Boolean runInBackground(QNBleApi host, String... params) {
        mac = params[1];
        String url = System.getProperty(REGISTER_URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            QNLogUtils.logAndWrite("RegisterWifiTask", "no registration server is set in " + REGISTER_URL_PROPERTY);
            return false;
        }
        try {
            String response = HttpClientUtils.request(url + "?app_id=" + encode(params[0]) + "&mac=" + encode(mac)
                    + "&model_id=" + encode(params[2]));
            return "20000".equals(new JSONObject(response).optString("code"));
        } catch (Exception e) {
            QNLogUtils.logAndWrite("RegisterWifiTask", "registration failed: " + e);
            return false;
        }
    }

    @Override
    protected void finish(QNBleApi host, Boolean registered) {
        if (registered) {
            registeredMacs.add(mac);
            QNBleApi.lastStatus = CheckStatus.OK;
        } else {
            QNBleApi.lastStatus = CheckStatus.ERROR_REGISTER_DEVICE;
        }
        callback.onResult(QNBleApi.lastStatus.getCode(), QNBleApi.lastStatus.getMsg());
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
