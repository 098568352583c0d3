/*
 * Lets a logged-in user change the password. getView shows the stored account, or opens
 * LoginActivity when no password is stored, and the save button runs checkData. checkData calls
 * changePwd only after all three fields pass its checks. changePwd sends MD5 hashes of the old
 * password and both new entries through ApiManager.UpdatePwd. On success it wipes the stored
 * config, closes the tracked activities and returns to LoginActivity, so the user signs in again
 * with the new password.
 */
package com.fennetix.ggguo.dispatch.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.app.MyApplication;
import com.fennetix.ggguo.dispatch.base.BaseActivity;
import com.fennetix.ggguo.dispatch.manager.ApiManager;
import com.fennetix.ggguo.dispatch.model.LoginBean;
import com.fennetix.ggguo.dispatch.util.ConfigUtil;
import com.fennetix.ggguo.dispatch.util.Md5Utils;
import com.fennetix.ggguo.dispatch.util.ToastUtils;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvAccount;
    private EditText etPwdOld;
    private EditText etPwdNew;
    private EditText etPwdNewAgain;
    private LinearLayout btnSavePwd;
    private String account;
    /**
     * Read from ConfigUtil only to decide whether a login exists; it is never compared with the
     * old password typed on this screen.
     */
    private String passwd;

    // 获取文本登录信息
    private String s_oldPwd;
    /**
     * These three are filled by checkData and read by changePwd, so changePwd must run only after
     * checkData has set all of them.
     */
    private String s_newPwd;
    private String s_newPwd2;


    @Override
    protected int getContentLayoutRes() { return R.layout.activity_change_pwd; }

    @Override
    protected void getView() {
        this.setTitle("修改密码");
        setBackAndLeftTitle("").setOnClickListener(v -> ChangePwdActivity.this.finish());
        tvAccount = (TextView) this.findViewById(R.id.tv_account);
        etPwdOld = (EditText) this.findViewById(R.id.et_old_pwd);
        etPwdNew = (EditText) this.findViewById(R.id.et_new_pwd);
        etPwdNewAgain = (EditText) this.findViewById(R.id.et_new_pwd_again);
        btnSavePwd = (LinearLayout) this.findViewById(R.id.ll_save);
        btnSavePwd.setOnClickListener(this);
        this.account = ConfigUtil.getInstance().getString(ConfigUtil.account);
        this.passwd = ConfigUtil.getInstance().getString(ConfigUtil.password);
        // An empty stored password is treated as no login: LoginActivity is started and the
        // account label stays unset.
        if (!TextUtils.isEmpty(passwd)) {
            tvAccount.setText(this.account);
        } else {
            startActivity(new Intent(ChangePwdActivity.this, LoginActivity.class));
        }
    }


    @Override
    protected void MyDestroy() {

    }


    @Override
    public void onClick(View v) {
        checkData();
    }


    void checkData() {
        // 1.先取得登录密码关键字, 判断是否存在
        s_oldPwd  = etPwdOld.getText().toString().trim();
        s_newPwd  = etPwdNew.getText().toString().trim();
        s_newPwd2 = etPwdNewAgain.getText().toString().trim();

        // The checks run in order, and the first empty field shows its toast and stops the rest.
        // Because the text is trimmed, a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(s_oldPwd))
            Toast.makeText(this,"原始密码不能为空",Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(s_newPwd))
            Toast.makeText(this,"新密码不能为空",Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(s_newPwd2))
            Toast.makeText(this,"请再次输入新密码",Toast.LENGTH_SHORT).show();
        else {
            // The comparison uses the trimmed text, so entries of " abc " and "abc" match and the
            // request is sent.
            if (s_newPwd.equals(s_newPwd2)) {
                changePwd();
            } else {
                Toast.makeText(this,"两次输入密码不一致",Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 修改密码
     */
    private void changePwd() {

        // Each password is hashed with Md5Utils before sending, and the repeated new password is
        // hashed and sent too, so the server receives three hashes.
        ApiManager.UpdatePwd(Md5Utils.GetMD5Code(s_oldPwd), Md5Utils.GetMD5Code(s_newPwd),
                Md5Utils.GetMD5Code(s_newPwd2), new ApiManager.ReadDataCallBack<LoginBean>() {
                    @Override
                    public void onRequestSuccess(LoginBean t) {
                        ChangePwdActivity.this.showToast("密码修改成功，请重新登录");
                        // Every tracked activity is closed first, so the login screen started
                        // below is left as the only open screen.
                        MyApplication.removeAllStackList();
                        // The clear runs before the flag is saved, so loginSuccess is written as
                        // false after everything else stored has been removed.
                        ConfigUtil.getInstance().clear();
                        ConfigUtil.getInstance().saveBoolean(ConfigUtil.loginSuccess, false);
                        ChangePwdActivity.this.StartActivityByNoIntent(LoginActivity.class);
                        finish();
                    }
                    @Override
                    public void onRequestFail(String error) {
                        ToastUtils.showShortToast(error);
                    }
                });
    }


}
