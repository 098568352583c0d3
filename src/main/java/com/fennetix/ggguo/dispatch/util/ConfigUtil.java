/*
 * Wraps a single private SharedPreferences file as a process-wide settings store. Callers get the
 * one instance through getInstance and read or write values under the public key names, such as
 * login and dispatcher data. Each getter returns a fixed default for a missing key, and each save
 * commits in the background.
 */
package com.fennetix.ggguo.dispatch.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.fennetix.ggguo.dispatch.app.MyApplication;

/**
 * 配置
 */
public class ConfigUtil {

    public static final String API_ADDRESS = "http://dispatch.example/";

    /**
     * Preference key names shared by callers; pass these to the save and get methods rather than
     * literal strings.
     */
    public static String account = "account";
    public static String password = "password";
    public static String dispatchId = "dispatchId";
    public static String name = "name";
    public static String secretKey = "secretKey";
    public static String tokenId = "tokenId";
    public static String mobile = "mobile";
    public static String loginSuccess = "loginSuccess";
    public static String isFirst = "isFirst";
    public static String isCanUpdate = "isCanUpdate";

    private static final String CABINET_CONFIG = "CabinetConfig";
    private SharedPreferences mPref;

    /**
     * Private so the only instance is the one the holder creates; it opens the app-private
     * preferences file through the application object.
     */
    private ConfigUtil() {
        MyApplication cabinetApp = MyApplication.Instance();
        mPref = cabinetApp.getSharedPreferences(CABINET_CONFIG, Activity.MODE_PRIVATE);
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is built once, lazily,
     * and class loading makes that creation thread-safe.
     */
    private static class ConfigUtilHolder {
        private static final ConfigUtil INSTANCE = new ConfigUtil();
    }

    public static ConfigUtil getInstance() {
        return ConfigUtilHolder.INSTANCE;
    }

    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(key, value);
        // apply queues the disk write and returns at once; the new value can be read back right
        // away from memory.
        editor.apply();
    }

    public String getString(String key) {
        // A missing key yields an empty string, so a stored empty value and an absent one look the
        // same.
        return mPref.getString(key, "");
    }

    public void saveInteger(String key, int value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInteger(String key) {
        return mPref.getInt(key, 0);
    }

    public void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key) {
        return mPref.getBoolean(key, false);
    }

    /**
     * Turns a zero-based index into a one-based name: 0 gives COM1 and 2 gives COM3.
     */
    public String getComName(int comNum) {
        return "COM" + (comNum + 1);
    }

    /**
     * Removes every stored key, login and dispatch values included.
     */
    public void clear() {
        SharedPreferences.Editor editor = mPref.edit();
        editor.clear();
        editor.apply();
    }

}
