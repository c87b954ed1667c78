package com.qn.device.out;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

/**
 * The Wi-Fi network that a Wi-Fi scale is to join, and the server it sends to.
 */
public class QNWiFiConfig {

    private String ssid;
    private String pwd;
    private String serveUrl;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getServeUrl() {
        return serveUrl;
    }

    public void setServeUrl(String serveUrl) {
        this.serveUrl = serveUrl;
    }

    /** An SSID of 1 to 32 bytes. */
    public boolean checkSSIDVail() {
        return !TextUtils.isEmpty(ssid) && ssid.getBytes(StandardCharsets.UTF_8).length <= 32;
    }

    /** No password for an open network, or a WPA passphrase of 8 to 63 characters. */
    public boolean checkPWDVail() {
        return TextUtils.isEmpty(pwd) || pwd.length() >= 8 && pwd.length() <= 63;
    }

    /** An http or https server address. */
    public boolean checkServerVail() {
        return serveUrl != null && (serveUrl.startsWith("http://") || serveUrl.startsWith("https://"));
    }
}
