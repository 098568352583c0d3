/*
 * Shared constants for the printing code: a Bluetooth request code, a message code and a USB
 * permission action string.
 */
package com.fennetix.ggguo.dispatch.tspl_print;

public class Constant {

    //蓝牙打印机的选择（名字）启动activity返回时标识符
    public static final int BLUETOOTH_REQUEST_CODE	= 1;

    public static final int   MESSAGE_UPDATE_PARAMETER = 9;
    //USB
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
}
