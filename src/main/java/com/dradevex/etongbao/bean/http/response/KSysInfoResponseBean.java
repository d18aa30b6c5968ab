/*
 * Holds three strings from a system-information answer: a message, a version text and a URL. There
 * is no parsing or comparison, so any check on version is up to the code that reads this bean.
 */
package com.dradevex.etongbao.bean.http.response;

/**
 * 系统信息（版本检查）
 */
public class KSysInfoResponseBean {
    private String alert_msg;
    private String version;
    private String version_url;

    public String getAlert_msg() {
        return alert_msg;
    }

    public void setAlert_msg(String alert_msg) {
        this.alert_msg = alert_msg;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion_url() {
        return version_url;
    }

    public void setVersion_url(String version_url) {
        this.version_url = version_url;
    }
}
