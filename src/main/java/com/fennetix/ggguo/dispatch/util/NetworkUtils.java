/*
 * Static helpers that check device connectivity. isNetworkAvailable scans every network the system
 * reports for a connected one. chikcBlue reports whether Bluetooth is already on, and if it is off
 * it shows a dialog that can switch it on through turnOnBluetooth. It tells the user by toast when
 * there is no Bluetooth hardware or when switching on succeeds or fails.
 */
package com.fennetix.ggguo.dispatch.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * 工具类
 */
public class NetworkUtils {

    /**
     * Returns true as soon as any reported network is in the CONNECTED state, and false if the
     * service or the network list is missing.
     */
    public static boolean isNetworkAvailable(Context context) {
        // 获取手机所有连接管理对象
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            // 获取网络连接管理的对象
            NetworkInfo[] netInfos = connManager.getAllNetworkInfo();
            if (netInfos != null) {
                for (int i = 0; i < netInfos.length; i++) {
                    NetworkInfo.State state = netInfos[i].getState();
                    if (state == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only an adapter that is already enabled yields true; when it is off, the dialog is shown and
     * the method returns without waiting for the user.
     */
    public static boolean chikcBlue(final Context mContext) {
        // A one-element array lets the anonymous button handler write the flag, because captured
        // locals must be effectively final.
        final boolean[] isOpen = {false};
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) { // 说明蓝牙模块可以使用
            // 当蓝牙功能已经打开时
            if (mBluetoothAdapter.isEnabled()) {
                isOpen[0] = true;
            } else { // 蓝牙模块还没有打开
                // show returns at once, so any later button press cannot change the value this
                // call already returned.
                new AlertDialog.Builder(mContext)
                        .setTitle("蓝牙功能尚未打开，是否打开蓝牙")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // 调用系统方法打开蓝牙
                                        if (turnOnBluetooth()) {
                                            isOpen[0] = true;
                                            Toast.makeText(mContext, "打开蓝牙成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            isOpen[0] = false;
                                            Toast.makeText(mContext, "打开蓝牙失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                    }
                                }).show();

            }
        } else {
            Toast.makeText(mContext, "该设备不支持蓝牙或没有蓝牙模块",
                    Toast.LENGTH_SHORT).show();
        }
        // Holds true only for the already-enabled branch at this point, since the dialog handler
        // runs after the method returns.
        return isOpen[0];
    }

    /**
     * Asks the default adapter to switch on; enable reports whether the request started, not that
     * the radio is already on, and this returns false when there is no adapter.
     */
    private static boolean turnOnBluetooth() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) { // 说明蓝牙模块可以使用
            // 调用系统方法打开蓝牙
            return mBluetoothAdapter.enable();
        } else {
            return false;
        }
    }

}
