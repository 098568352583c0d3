/*
 * Picks the app's first screen at launch. Until the user accepts the policies, the policy panel is
 * shown: accepting saves isFirst and opens login, and "later" just closes the app. After
 * acceptance, it pauses, then opens login if no login was recorded; otherwise it tries autoLogin
 * to choose between the main screen and login. Each navigation through StartActivityByNoIntent
 * also finishes this activity.
 */
package com.fennetix.ggguo.dispatch.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.manager.ApiManager;
import com.fennetix.ggguo.dispatch.model.LoginBean;
import com.fennetix.ggguo.dispatch.util.ConfigUtil;
import com.fennetix.ggguo.dispatch.util.ToastUtils;

public class SplashActivity extends Activity implements View.OnClickListener {

    private LinearLayout ll_policy;
    private TextView tv_user_policy, tv_private_policy;
    private Button later, now;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature is requested before setContentView, since it cannot be changed after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        setContentView(R.layout.activity_splash);

        ll_policy = (LinearLayout) findViewById(R.id.ll_policy);
        tv_user_policy = (TextView) findViewById(R.id.tv_user_policy);
        tv_private_policy = (TextView) findViewById(R.id.tv_private_policy);
        later = (Button) findViewById(R.id.later);
        now = (Button) findViewById(R.id.now);

        tv_user_policy.setOnClickListener(this);
        tv_private_policy.setOnClickListener(this);
        later.setOnClickListener(this);
        now.setOnClickListener(this);

        // isFirst holds true only after "now" was pressed; until then the panel stays up and
        // nothing more happens until a button is pressed.
        if (!ConfigUtil.getInstance().getBoolean(ConfigUtil.isFirst)) {
            ll_policy.setVisibility(View.VISIBLE);
            return;
        }
        try {
            // Blocks the calling thread for 1500 ms before choosing the next screen.
            Thread.sleep(1500);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //读取登录状态，没有就直接登录界面
        if (!ConfigUtil.getInstance().getBoolean(ConfigUtil.loginSuccess)) {
            StartActivityByNoIntent(LoginActivity.class);
        } else {
            checkTokenId();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_user_policy:
                //1：用户服务协议
                intent = new Intent(this, ProtocolActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "用户服务协议");
                startActivity(intent);
                break;
            case R.id.tv_private_policy:
                //3:隐私协议
                intent = new Intent(this, ProtocolActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("title", "隐私协议");
                startActivity(intent);
                break;
            case R.id.later:
                // Nothing is saved here, so the policy panel appears again on the next launch.
                finish();
                break;
            case R.id.now:
                //不是第一次了，下次直接进入登录界面
                ConfigUtil.getInstance().saveBoolean(ConfigUtil.isFirst, true);
                StartActivityByNoIntent(LoginActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    //验证token
    private void checkTokenId() {
        String tokenId = ConfigUtil.getInstance().getString(ConfigUtil.tokenId);
        String account = ConfigUtil.getInstance().getString(ConfigUtil.account);
        // Login opens at once only when both the token and the account are empty; if either one is
        // stored, autoLogin is attempted.
        if (TextUtils.isEmpty(tokenId) && TextUtils.isEmpty(account)) {
            StartActivityByNoIntent(LoginActivity.class);
        } else {
            ApiManager.autoLogin(new ApiManager.ReadDataCallBack<LoginBean>() {
                @Override
                public void onRequestSuccess(LoginBean backMsg) {
                    ConfigUtil.getInstance().saveBoolean(ConfigUtil.loginSuccess, true);
                    StartActivityByNoIntent(MainActivity.class);
                }
                @Override
                public void onRequestFail(String errorMsg) {
                    ToastUtils.showShortToast(errorMsg);
                    // On failure the stored config is cleared, the login flag is set to false, and
                    // login opens.
                    ConfigUtil.getInstance().clear();
                    ConfigUtil.getInstance().saveBoolean(ConfigUtil.loginSuccess, false);
                    StartActivityByNoIntent(LoginActivity.class);
                }
            });
        }
    }

    /**
     * Finishing after the start keeps the splash screen out of the back stack.
     */
    private void StartActivityByNoIntent(Class<?> activityName) {
        Intent intent = new Intent(this, activityName);
        startActivity(intent);
        finish();
    }
}
