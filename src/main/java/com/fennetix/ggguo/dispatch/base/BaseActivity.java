/*
 * Base screen that inflates each subclass layout into the content frame of a shared title-bar
 * layout, then calls getView so the subclass can wire its views. Every activity joins
 * MyApplication's list on create and leaves it on destroy, after which MyDestroy runs for subclass
 * cleanup. While resumed, it listens for connectivity broadcasts and shows a toast when
 * onNetChange reports status 0. A static field tracks the most recently created or resumed
 * activity.
 */
package com.fennetix.ggguo.dispatch.base;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.app.MyApplication;
import com.fennetix.ggguo.dispatch.broadcast.NetBroadcastReceiver;
import com.fennetix.ggguo.dispatch.broadcast.NetEvent;
import com.fennetix.ggguo.dispatch.util.ToastUtils;

/**
 * 界面基类：标题栏 + 内容
 */
public abstract class BaseActivity extends AppCompatActivity implements NetEvent {

    /**
     * Static, so it holds the last activity to reach onCreate or onResume. onDestroy clears it
     * only when it still points at the activity being destroyed, so an older screen dying does not
     * wipe out a newer one.
     */
    private static Activity mActivity;
    private Bundle savedInstanceState;
    private NetBroadcastReceiver netBroadcastReceiver;

    protected abstract int getContentLayoutRes();

    protected abstract void getView();

    protected abstract void MyDestroy();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        mActivity = this;
        MyApplication.addActivity(this);
        setContentView(R.layout.activity_base);
        // Has to follow setContentView, because fl_content only exists in the base layout;
        // attachToRoot true puts the subclass views straight into that frame.
        LayoutInflater.from(this).inflate(getContentLayoutRes(), (FrameLayout) findViewById(R.id.fl_content), true);
        // Runs after inflation, so subclasses can look up their own views here.
        getView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivity = this;
        // A fresh receiver is made on each resume and paired with the unregister in onPause, so
        // only the visible screen reacts to network changes.
        netBroadcastReceiver = new NetBroadcastReceiver();
        netBroadcastReceiver.setNetEvent(this);
        registerReceiver(netBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(netBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.removeActivity(this);
        if (mActivity == this) {
            mActivity = null;
        }
        // Runs after super.onDestroy and after the activity has left MyApplication's list.
        MyDestroy();
    }

    @Override
    public void onNetChange(int netStatus) {
        if (netStatus == 0) {
            showToast("当前网络连接不可用");
        }
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public Bundle getThisActivitySavedInstanceState() {
        return savedInstanceState;
    }

    public void setShowTitle(boolean show) {
        findViewById(R.id.rl_title).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    /**
     * Returns the back container so the caller can attach its own click handler, for example one
     * that calls finish.
     */
    public View setBackAndLeftTitle(String text) {
        ((TextView) findViewById(R.id.tv_back)).setText(text);
        View back = findViewById(R.id.ll_back);
        back.setVisibility(View.VISIBLE);
        return back;
    }

    public ImageView setActionBtn(int resId) {
        ImageView action = (ImageView) findViewById(R.id.iv_action);
        action.setImageResource(resId);
        action.setVisibility(View.VISIBLE);
        return action;
    }

    public void showToast(String msg) {
        ToastUtils.showShortToast(msg);
    }

    public void StartActivityByNoIntent(Class<?> activityName) {
        startActivity(new Intent(this, activityName));
    }
}
