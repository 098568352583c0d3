/*
 * Runs a camera preview and decodes single frames in a loop until a code is read. Once the surface
 * exists, initCamera opens the camera and asks the handler to start. requestPreviewFrame then arms
 * a one-shot callback, and onPreviewFrame hands the frame to a single background thread. That
 * thread posts success or failure to CaptureActivityHandler on the main thread. Failure asks for
 * the next frame, and success passes the text to the NetWorkListener. The waitingFrame flag and a
 * null camera after closeCamera keep frames and results from being used once the camera is closed.
 */
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennetix.ggguo.dispatch.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.xys.libzxing.zxing.NetWorkListener;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫码界面：相机预览，逐帧在后台解码（二维码和常见条码），结果在主线程交给 NetWorkListener
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    protected TextView tv_title;
    protected LinearLayout ll_back;
    protected CaptureActivityHandler handler;

    private SurfaceView preview_view;
    private Camera camera;
    private boolean hasSurface;
    private boolean waitingFrame;
    private NetWorkListener netWorkListener;
    /**
     * Only used on the single decode thread, and reset after every decode so no state carries over
     * from one frame to the next.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private ExecutorService decodeExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        tv_title = findViewById(R.id.tv_title);
        ll_back = findViewById(R.id.ll_back);
        preview_view = findViewById(R.id.preview_view);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The camera is opened from surfaceCreated, or from onResume if the surface already
        // exists.
        preview_view.getHolder().addCallback(this);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limiting the formats keeps the reader from trying formats outside this list on every
        // frame.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128,
                BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        reader.setHints(hints);
        // One thread, so frames are decoded one at a time in the order they arrive.
        decodeExecutor = Executors.newSingleThreadExecutor();
        handler = new CaptureActivityHandler(this);
    }

    public void setNetWorkListener(NetWorkListener netWorkListener) {
        this.netWorkListener = netWorkListener;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start the surface does not exist yet and surfaceCreated opens the camera; after
        // a pause the surface may still be there, so the camera is reopened here.
        if (hasSurface) {
            initCamera(preview_view.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause and opened again on resume.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        closeCamera();
        // Drops decode results and frame requests that are still queued, so none reach the
        // activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        decodeExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag makes a repeated surfaceCreated open the camera only once.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the flag cleared, onResume will not open the camera on a surface that is gone.
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder holder) {
        // Already open: initCamera may be reached from both onResume and surfaceCreated, and the
        // second call does nothing.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() returns null when there is no back-facing camera, which is handled
            // just below.
            camera = Camera.open();
            if (camera == null) {
                Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the camera lists it; otherwise the camera keeps
            // its default focus mode.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Rotates only the displayed preview for portrait use; the frames given to
            // onPreviewFrame stay in sensor orientation, which is why decode also tries a rotated
            // copy.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Starts the decode loop by asking for the first frame.
            handler.restartPreviewAndDecode();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a camera that was opened before the failure, so the next initCamera starts
            // from null.
            closeCamera();
            Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void closeCamera() {
        // Clearing the flag first makes a frame that is still being delivered get ignored in
        // onPreviewFrame.
        waitingFrame = false;
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    void requestPreviewFrame() {
        if (camera != null) {
            // A one-shot callback delivers one frame and then unregisters itself, so frames come
            // only when asked for.
            waitingFrame = true;
            camera.setOneShotPreviewCallback(this);
        }
    }

    void handleDecode(String text) {
        // A result that arrives after the camera closed is dropped. Success requests no new frame
        // here, so the loop stops after a read.
        if (camera != null && netWorkListener != null) {
            netWorkListener.doNetWork(text);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Ignores frames that were not asked for, such as one delivered after closeCamera.
        if (!waitingFrame || data == null) {
            return;
        }
        // Cleared before decoding so that frames are not handled twice while this one is decoded.
        waitingFrame = false;
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String text = decode(data, width, height);
                // The text is the message object; it is null for DECODE_FAILED.
                handler.obtainMessage(text != null ? CaptureActivityHandler.DECODE_SUCCEEDED
                        : CaptureActivityHandler.DECODE_FAILED, text).sendToTarget();
            }
        });
    }

    /**
     * NV21 的前 width*height 字节是亮度；竖屏拿着的条码在横向的帧里是竖的，所以再转 90 度试一次
     */
    private String decode(byte[] data, int width, int height) {
        // A frame shorter than its luminance plane cannot be read and counts as a failed decode.
        if (data.length < width * height) {
            return null;
        }
        // First try: the luminance plane as it came from the sensor, without rotation.
        String text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        if (text == null) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Rotates 90 degrees clockwise into an image height wide and width tall. With
                    // width 4 and height 2, pixel (x 0, y 1) goes to index 0*2+2-1-1 = 0, the
                    // top-left corner, and pixel (0, 0) goes to index 1, top-right.
                    rotated[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            // Width and height are swapped to match the rotated buffer.
            text = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
        }
        return text;
    }

    private String decode(LuminanceSource source) {
        try {
            // decodeWithState keeps the hints set in onCreate. Any exception, including no code
            // found, becomes null.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
