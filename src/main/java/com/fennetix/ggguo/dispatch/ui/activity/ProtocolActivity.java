/*
 * Shows a protocol page in a WebView. It uses the title extra for the title bar and loads the API
 * base address plus protocol?type= with the type extra, which defaults to 1 when missing.
 */
package com.fennetix.ggguo.dispatch.ui.activity;

import android.webkit.WebView;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.base.BaseActivity;
import com.fennetix.ggguo.dispatch.util.ConfigUtil;

/**
 * 协议：1 用户服务协议，3 隐私协议
 */
public class ProtocolActivity extends BaseActivity {

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_protocol;
    }

    @Override
    protected void getView() {
        setTitle(getIntent().getStringExtra("title"));
        setBackAndLeftTitle("").setOnClickListener(v -> finish());
        WebView wv_protocol = (WebView) findViewById(R.id.wv_protocol);
        wv_protocol.loadUrl(ConfigUtil.API_ADDRESS + "protocol?type=" + getIntent().getIntExtra("type", 1));
    }

    @Override
    protected void MyDestroy() {

    }
}
