package com.fennetix.ggguo.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennetix.ggguo.dispatch.ui.activity.LoginActivity;
import com.fennetix.ggguo.dispatch.ui.activity.MainActivity;
import com.fennetix.ggguo.dispatch.ui.activity.OrderCollectActivity;
import com.fennetix.ggguo.dispatch.ui.activity.PrivilegeActivity;
import com.fennetix.ggguo.dispatch.ui.activity.PrivilegeOrderActivity;
import com.fennetix.ggguo.dispatch.widget.view.SelectPayView;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Taking payment for a 待支付 order, from the list's pay button through coupons to cash, Alipay or WeChat. */
public class PaymentTest extends AppTestBase {

    @Test
    public void paysInCashWithThePickedCoupon() {
        PrivilegeOrderActivity pay = openPayment();
        assertEquals("果然鲜水果店", text(pay, R.id.tv_shopName));
        assertEquals("DD20240601003", text(pay, R.id.tv_orderCode));
        assertEquals("170.00元", text(pay, R.id.tv_ordermoney));
        assertEquals("5.00元", text(pay, R.id.tv_rangemoney));
        assertEquals("173.00元", text(pay, R.id.tv_aftervouchingmoney));
        assertEquals("已选：-10.00元", text(pay, R.id.tv_youhuiquan));
        assertEquals("163.00元", text(pay, R.id.tv_costmoney));

        pick(pay, 2);
        assertEquals("已选：-5.00元", text(pay, R.id.tv_youhuiquan));
        assertEquals("168.00元", text(pay, R.id.tv_costmoney));

        Dialog methods = payButton(pay);
        JsonObject order = server.order(103);
        assertEquals("1", order.get("isGoToPay").getAsString());
        assertEquals("168.00", order.get("realPayMoney").getAsString());
        methods.findViewById(R.id.tv_shop_cash).performClick();
        assertFalse(methods.isShowing());
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("是否确认现金收款？", text(confirm.getContentView(), R.id.tv_content));
        confirm.getContentView().findViewById(R.id.tv_confirm).performClick();
        waitForToast("现金收款成功");
        assertEquals(4, server.order(103).get("orderStatus").getAsInt());
        assertEquals("现金", server.order(103).get("patMethodName").getAsString());
        assertTrue(pay.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paysByAlipayScanAndRetriesAfterARefusedCode() throws Exception {
        PrivilegeOrderActivity pay = openPayment();
        Dialog methods = payButton(pay);
        ShadowToast.reset();
        ShadowActivity.IntentForResult asked = tap(pay, methods.findViewById(R.id.tv_alipay_payment));
        assertNull(ShadowToast.getTextOfLatestToast());
        answer(pay, asked.intent, PackageManager.PERMISSION_DENIED);
        assertEquals("如需使用，去设置权限那打开", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        scan(pay, tap(pay, methods.findViewById(R.id.tv_alipay_payment)), "2800001111");
        waitForToast("付款码无效，请重新扫码");
        assertFalse(pay.isFinishing());
        assertEquals(3, server.order(103).get("orderStatus").getAsInt());

        scan(pay, tap(pay, payButton(pay).findViewById(R.id.tv_alipay_payment)), "281234567890123456");
        waitForToast("付款成功");
        assertEquals(4, server.order(103).get("orderStatus").getAsInt());
        assertEquals("支付宝", server.order(103).get("patMethodName").getAsString());
        assertEquals("163.00", server.order(103).get("realPayMoney").getAsString());
        assertTrue(pay.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void boundCouponGoesStraightToTheMethodsAndWeChatIsNotReady() {
        PrivilegeOrderActivity first = openPayment();
        payButton(first).dismiss();
        first.finish();

        PrivilegeOrderActivity pay = Robolectric.buildActivity(PrivilegeOrderActivity.class, first.getIntent()).setup().get();
        waitUntil(() -> text(pay, R.id.tv_youhuiquan).startsWith("已绑定"));
        assertEquals("已绑定：-10.00元", text(pay, R.id.tv_youhuiquan));
        assertEquals("163.00元", text(pay, R.id.tv_costmoney));
        assertNull(tap(pay, pay.findViewById(R.id.tv_youhuiquan)));

        pay.findViewById(R.id.fukuan).performClick();
        Dialog methods = ShadowDialog.getLatestDialog();
        assertTrue(methods instanceof SelectPayView && methods.isShowing());
        methods.findViewById(R.id.tv_shop_scan_payment).performClick();
        assertEquals("敬请期待!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.order(103).get("orderStatus").getAsInt());
        assertEquals("10.00", server.order(103).get("couponMoney").getAsString());
    }

    @Test
    public void amountFollowsThePickedOrDroppedCoupon() {
        PrivilegeOrderActivity pay = openPayment();
        PrivilegeActivity picker = pick(pay, 0);
        ListView coupons = picker.findViewById(R.id.lv_quan);
        assertEquals(View.VISIBLE, coupons.getAdapter().getView(1, null, coupons).findViewById(R.id.iv_Status).getVisibility());
        assertEquals(View.INVISIBLE, coupons.getAdapter().getView(2, null, coupons).findViewById(R.id.iv_Status).getVisibility());
        assertEquals("有2张可用", text(pay, R.id.tv_youhuiquan));
        assertEquals("173.00元", text(pay, R.id.tv_costmoney));

        pick(pay, 1);
        assertEquals("已选：-10.00元", text(pay, R.id.tv_youhuiquan));
        assertEquals("163.00元", text(pay, R.id.tv_costmoney));
        pick(pay, -1);
        assertEquals("已选：-10.00元", text(pay, R.id.tv_youhuiquan));
        assertEquals("163.00元", text(pay, R.id.tv_costmoney));
        pick(pay, 0);

        server.order(103).addProperty("customMobile", "13900000009");
        PrivilegeOrderActivity none = Robolectric.buildActivity(PrivilegeOrderActivity.class, pay.getIntent()).setup().get();
        waitUntil(() -> text(none, R.id.tv_costmoney).equals("173.00元"));
        assertEquals("暂无券可用", text(none, R.id.tv_youhuiquan));
        assertNull(tap(none, none.findViewById(R.id.tv_youhuiquan)));
        assertEquals("暂无券可用", ShadowToast.getTextOfLatestToast());

        server.order(103).addProperty("customMobile", "13900000003");
        payButton(pay);
        assertEquals("0.00", server.order(103).get("couponMoney").getAsString());
        assertEquals("173.00", server.order(103).get("realPayMoney").getAsString());
    }

    /** From the list's 待支付 tab, the pay button of order 103, until the coupons are shown. */
    private PrivilegeOrderActivity openPayment() {
        LoginActivity login = logIn();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = next(login, MainActivity.class);
        main.findViewById(R.id.fl_not_pay).performClick();
        waitUntil(() -> main.findViewById(R.id.btn_pay) != null);
        main.findViewById(R.id.btn_pay).performClick();
        PrivilegeOrderActivity pay = next(main, PrivilegeOrderActivity.class);
        waitUntil(() -> text(pay, R.id.tv_costmoney).matches("\\d+\\.\\d\\d元"));
        return pay;
    }

    /** Taps the coupon line and, in the picker, the row (0 = the "不使用" header, -1 = back). */
    private PrivilegeActivity pick(PrivilegeOrderActivity pay, int row) {
        ShadowActivity.IntentForResult started = tap(pay, pay.findViewById(R.id.tv_youhuiquan));
        assertEquals(PrivilegeActivity.class.getName(), started.intent.getComponent().getClassName());
        PrivilegeActivity picker = Robolectric.buildActivity(PrivilegeActivity.class, started.intent).setup().get();
        ListView coupons = picker.findViewById(R.id.lv_quan);
        if (row == 0) {
            picker.findViewById(R.id.cb_choose).performClick();
        } else if (row > 0) {
            coupons.performItemClick(null, row, row);
        } else {
            picker.onBackPressed();
        }
        assertTrue(picker.isFinishing());
        shadowOf(pay).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    private Dialog payButton(PrivilegeOrderActivity pay) {
        pay.findViewById(R.id.fukuan).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectPayView && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The scanner the app opens, shown a QR code of the customer's payment code, and its result handed back. */
    private void scan(PrivilegeOrderActivity pay, ShadowActivity.IntentForResult started, String code) throws Exception {
        assertEquals("ALIPAY", started.intent.getStringExtra("type"));
        ActivityController<OrderCollectActivity> controller = Robolectric.buildActivity(OrderCollectActivity.class, started.intent).setup();
        OrderCollectActivity scanner = controller.get();
        assertEquals("支付宝扫码", text(scanner, R.id.tv_title));
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder());
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        byte[] frame = new byte[240 * 240 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < 240 * 240; i++) {
            frame[i] = qr.get(i % 240, i / 240) ? 0 : (byte) 255;
        }
        shadowOf(camera).invokePreviewCallback(frame);
        waitUntil(scanner::isFinishing);
        shadowOf(pay).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        controller.pause().stop().destroy();
    }

    /** Taps the view and gives what the activity then started for a result, or null. */
    private static ShadowActivity.IntentForResult tap(Activity activity, View view) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        view.performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static String text(Object in, int id) {
        View root = in instanceof View ? (View) in : ((Activity) in).getWindow().getDecorView();
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
