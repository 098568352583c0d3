/*
 * Signs a user in. The login button checks the network, the account and the password in that
 * order, and then login sends the account with an MD5 hash of the trimmed password through
 * ApiManager.appLogin. On success, saveInfo writes the returned user, key and token into
 * ConfigUtil, sets loginSuccess, closes all tracked activities and opens MainActivity. On failure
 * the returned error text is shown as a toast. The two protocol links open ProtocolActivity with a
 * type number and a title.
 */
package com.fennetix.ggguo.dispatch.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.app.MyApplication;
import com.fennetix.ggguo.dispatch.base.BaseActivity;
import com.fennetix.ggguo.dispatch.manager.ApiManager;
import com.fennetix.ggguo.dispatch.model.LoginBean;
import com.fennetix.ggguo.dispatch.util.ConfigUtil;
import com.fennetix.ggguo.dispatch.util.Md5Utils;
import com.fennetix.ggguo.dispatch.util.NetworkUtils;
import com.fennetix.ggguo.dispatch.util.ToastUtils;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    private EditText et_account;
    private EditText et_password;


    @Override
    protected int getContentLayoutRes() { return R.layout.activity_login; }

    @Override
    protected void getView() {
        setShowTitle(false);
        et_account = (EditText) this.findViewById(R.id.et_account);
        et_password = (EditText) this.findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            final String account = et_account.getText().toString().trim();
            final String password = et_password.getText().toString().trim();
            // The network is checked first, so with no connection the empty-field messages never
            // appear.
            if (!NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
                showToast("当前网络连接不可用");
            } else if (TextUtils.isEmpty(account)) {
                showToast("账号不能为空");
            } else if (TextUtils.isEmpty(password)) {
                showToast("密码不能为空");
            } else {
                login(account, password);
            }
        });

        // Prefills the last saved account, which saveInfo stores from the mobile number returned
        // at login.
        et_account.setText(ConfigUtil.getInstance().getString(ConfigUtil.account));

        findViewById(R.id.tv_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, ProtocolActivity.class);
                // ProtocolActivity receives type and title in the intent; this link sends 1, and
                // the privacy link below sends 3.
                i.putExtra("type", 1);
                i.putExtra("title", "用户服务协议");
                startActivity(i);
            }
        });

        findViewById(R.id.tv_protocol2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, ProtocolActivity.class);
                i.putExtra("type", 3);
                i.putExtra("title", "隐私协议");
                startActivity(i);
            }
        });
    }

    @Override
    protected void MyDestroy() {

    }


    /**
     * Values come from the server response, not from the fields typed here. Account and mobile
     * both get the returned mobile number, and password gets whatever the response's user record
     * holds.
     */
    private void saveInfo(LoginBean loginBean) {
        LoginBean.DispatchMan m = loginBean.getPostMan();
        ConfigUtil.getInstance().saveString(ConfigUtil.dispatchId, String.valueOf(m.getId()));
        ConfigUtil.getInstance().saveString(ConfigUtil.account, m.getMobile());
        ConfigUtil.getInstance().saveString(ConfigUtil.password, m.getPassword());
        ConfigUtil.getInstance().saveString(ConfigUtil.name, m.getRealName());
        ConfigUtil.getInstance().saveString(ConfigUtil.mobile, m.getMobile());
        ConfigUtil.getInstance().saveString(ConfigUtil.secretKey, loginBean.getSecretKey());
        ConfigUtil.getInstance().saveString(ConfigUtil.tokenId, loginBean.getTokenId());

        // The flag is written after the user fields and tokens. The stack is then cleared, so
        // MainActivity becomes the only open screen and back does not return here.
        ConfigUtil.getInstance().saveBoolean(ConfigUtil.loginSuccess, true);
        MyApplication.removeAllStackList();
        StartActivityByNoIntent(MainActivity.class);
        finish();
    }

    private void login(String account, String password) {
        // Only the password is hashed before sending; the account goes as typed, after trimming.
        ApiManager.appLogin(account, Md5Utils.GetMD5Code(password), new ApiManager.ReadDataCallBack<LoginBean>() {
            @Override
            public void onRequestSuccess(LoginBean t) {
                saveInfo(t);
            }

            @Override
            public void onRequestFail(String error) {
                ToastUtils.showShortToast(error);
            }
        });
    }


}
