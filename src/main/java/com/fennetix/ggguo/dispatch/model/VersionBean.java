/*
 * Holds the version-check reply with getters only. Every field, the flags included, is text, so
 * callers compare isShow and isForce as strings rather than numbers.
 */
package com.fennetix.ggguo.dispatch.model;

/**
 * 版本信息，isShow / isForce 为 "1" 表示提示更新 / 强制更新
 */
public class VersionBean {
    private String version;
    private String number;
    private String isShow;
    private String isForce;
    private String upgradeContent;
    private String appUrl;

    public String getVersion() {
        return version;
    }

    public String getNumber() {
        return number;
    }

    public String getIsShow() {
        return isShow;
    }

    public String getIsForce() {
        return isForce;
    }

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
