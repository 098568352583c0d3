/*
 * Extends the library scanner for two modes, chosen by the optional "type" intent extra. With a
 * type, the first decoded text goes back to the caller as the "result" extra with RESULT_OK and
 * the screen closes. Without one, each code is uploaded as an order for the stored dispatch id.
 * After the server answers, a worker thread waits one second and posts to handlerSleep, which
 * restarts preview and decoding so the next code can be scanned.
 */
package com.fennetix.ggguo.dispatch.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.fennetix.ggguo.dispatch.manager.ApiManager;
import com.fennetix.ggguo.dispatch.util.ConfigUtil;
import com.fennetix.ggguo.dispatch.util.ToastUtils;
import com.xys.libzxing.zxing.activity.CaptureActivity;

/**
 * 扫码界面
 */

public final class OrderCollectActivity extends CaptureActivity implements SurfaceHolder.Callback {

    /**
     * Null when the starter passed no "type" extra; the scan listener tests it on every result.
     */
    String type="";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any restart message still queued, so a pending restart is not handled after the
        // activity is destroyed.
        handlerSleep.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type=getIntent().getStringExtra("type");
        // A type other than WECHAT or ALIPAY leaves the title as the base scanner set it.
        if (type!=null){
            if (type.equals("WECHAT")){
                tv_title.setText("微信扫码");
            }else {
                if (type.equals("ALIPAY")){
                    tv_title.setText("支付宝扫码");
                }
            }
        }else {
            tv_title.setText("订单采集");
        }


        setNetWorkListener(result ->{
            if (type!=null){
                Bundle bundle=new Bundle();
                Intent resultIntent = new Intent();
                bundle.putString("result",result);
                resultIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }else {
                acquireOrder(result);
            }
        });
    }

    private void acquireOrder(String order) {
        // The scanned text is sent with the dispatch id saved in ConfigUtil; success and failure
        // are handled alike, with a toast of the server text and then the delayed restart.
        ApiManager.getOrderCollect(ConfigUtil.getInstance().getString(ConfigUtil.dispatchId), order, new ApiManager.ReadDataCallBack<String>() {
            @Override
            public void onRequestSuccess(String result) {
                ToastUtils.showShortToast(result);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The pause runs on its own thread so the UI thread is not blocked; an
                            // interrupt ends the wait early and the restart message is still sent.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message message = new Message();
                        message.what = 0;
                        handlerSleep.sendMessage(message);
                    }
                }).start();
            }

            @Override
            public void onRequestFail(String message) {
                ToastUtils.showShortToast(message);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message message = new Message();
                        message.what = 0;
                        handlerSleep.sendMessage(message);
                    }
                }).start();
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the UI
     * thread, so the restart runs there although the message comes from a worker thread.
     */
    Handler handlerSleep = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // handler is inherited from CaptureActivity; when it is null the message is
                // dropped and scanning does not restart.
                if (handler != null) {
                    //再次初始化扫码
                    handler.restartPreviewAndDecode();
                }
            }
        }
    };

}
