/*
 * Turns connectivity broadcasts into a 1 or 0 callback. onReceive asks the system connectivity
 * service for the active network and passes 1 to the registered NetEvent when one exists and is
 * available, and 0 otherwise. Nothing is reported until setNetEvent has been called.
 */
package com.fennetix.ggguo.dispatch.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fennetix.ggguo.dispatch.app.MyApplication;

public class NetBroadcastReceiver extends BroadcastReceiver {
    private NetEvent netEvent;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads the service from the application instance, not from the context passed in.
        ConnectivityManager manager = (ConnectivityManager) MyApplication.Instance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {//网络可用
            if (netEvent != null)
                netEvent.onNetChange(1);
        } else {//网络不可用
            if (netEvent != null)
                netEvent.onNetChange(0);
        }
    }

    public void setNetEvent(NetEvent netEvent) {
        this.netEvent = netEvent;
    }
}
