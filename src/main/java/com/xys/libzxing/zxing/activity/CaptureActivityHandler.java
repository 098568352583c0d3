/*
 * Carries decode results from the background thread to the capture activity on the main thread.
 * Success passes the text to handleDecode, and failure requests the next preview frame, which
 * keeps the scan loop running until a code is read.
 */
package com.xys.libzxing.zxing.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 扫码界面的主线程消息：解码结果交回界面，重新请求预览帧
 */
public final class CaptureActivityHandler extends Handler {

    static final int DECODE_SUCCEEDED = 1;
    static final int DECODE_FAILED = 2;

    private final CaptureActivity activity;

    CaptureActivityHandler(CaptureActivity activity) {
        // Bound to the main looper, so messages sent from the decode thread are handled on the UI
        // thread, where the camera is used.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    public void restartPreviewAndDecode() {
        activity.requestPreviewFrame();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == DECODE_SUCCEEDED) {
            activity.handleDecode((String) msg.obj);
        } else if (msg.what == DECODE_FAILED) {
            // A failed frame asks for another, which keeps the scan loop going.
            activity.requestPreviewFrame();
        }
    }
}
