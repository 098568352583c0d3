/*
 * Drives order collection and goods loading under Robolectric by feeding synthetic camera preview
 * frames that contain QR codes to the capture screens. It then checks the results in toasts,
 * popups, the local OrderItem store and the fake server's order JSON. openGoods opens order 101's
 * details and then its load-goods list, openScanner starts the scanner from that list, and scan
 * restarts the preview, waits until the screen wants a frame and pushes exactly one frame. The
 * details screen is kept in a field, so a second openGoods call in the same test reopens the list
 * from the same details screen.
 */
package com.fennetix.ggguo.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennetix.ggguo.dispatch.database.OrderItemUtils;
import com.fennetix.ggguo.dispatch.model.OrderItem;
import com.fennetix.ggguo.dispatch.ui.activity.MainActivity;
import com.fennetix.ggguo.dispatch.ui.activity.MenuOperationActivity;
import com.fennetix.ggguo.dispatch.ui.activity.OrderCollectActivity;
import com.fennetix.ggguo.dispatch.ui.activity.OrderDetailsActivity;
import com.fennetix.ggguo.dispatch.ui.activity.OrderOnGoodsActivity;
import com.fennetix.ggguo.dispatch.ui.activity.OrderScanGoodsActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

/** Collect an order by scanning and load goods by scanning their labels. */
public class ScanningTest extends AppTestBase {

    /**
     * Width and height are used both to encode the QR matrix and as the camera preview size, so
     * the pushed frame's length always matches what the preview callback expects.
     */
    private static final int W = 320;
    private static final int H = 240;
    /**
     * Labels are fields separated by '@': a letter-prefixed goods id, the name, a weight and one
     * more field; the tests match goods 1001 and 2002 by the digits after the letter.
     */
    private static final String APPLE = "A1001@红富士苹果@10.2@2024-06-01";
    /**
     * The weight field is empty, and the tests expect such goods to be counted per piece rather
     * than priced by weight.
     */
    private static final String WATER = "A2002@矿泉水@@2024-06-01";

    /**
     * Stays null until the first openGoods call in a test; later calls only click its load-goods
     * icon again.
     */
    private OrderDetailsActivity details;

    /** A preview frame (NV21) showing the text as a QR code, labels in GB2312 as the label printer writes them. */
    private static byte[] frame(String text) throws Exception {
        // The matrix is W by H, with the code scaled into the whole frame.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, W, H,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "GB2312"));
        // NV21 is W*H luma bytes followed by W*H/2 interleaved chroma bytes, so 320*240*3/2 =
        // 115200 bytes; the chroma stays zero and only the luma plane carries the code.
        byte[] data = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Dark modules become luma 0 and light modules become 255, which gives the reader
                // the highest contrast.
                data[y * W + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        return data;
    }

    private static void waitForRestart(CaptureActivity screen) {
        // Advancing the main looper two seconds lets any delayed preview restart run before
        // polling the screen's waitingFrame flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> ReflectionHelpers.<Boolean>getField(screen, "waitingFrame"));
    }

    /** Shows the text to the camera once the screen asks for a frame. */
    private static void scan(CaptureActivity screen, String text) throws Exception {
        // Calling surfaceCreated directly makes the screen set up its camera as if the preview
        // surface had just appeared, which restarts scanning after an earlier frame stopped it.
        screen.surfaceCreated(((SurfaceView) screen.findViewById(R.id.preview_view)).getHolder());
        waitForRestart(screen);
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        Camera.Parameters parameters = camera.getParameters();
        // The shadow camera reports this preview size to the callback; a size other than W by H
        // would not match the frame's byte layout.
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);
        // Clearing toasts here means any toast found after the frame comes from this scan and not
        // from an earlier one.
        ShadowToast.reset();
        // Hands the frame to whatever preview callback the screen registered, as one camera frame.
        shadowOf(camera).invokePreviewCallback(frame(text));
    }

    private static void grantCamera() {
        // Fine location is granted too, so Main's own start-up location request does not open a
        // permission screen in tests that use this.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Returns an empty string when no popup exists yet, so polling comparisons never meet a null.
     */
    private static String popupText() {
        PopupWindow popup = popup();
        return popup == null ? "" : ((TextView) popup.getContentView().findViewById(R.id.tv_content)).getText().toString();
    }

    private static void click(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
        // Each confirm-style button must close its popup; a popup left open would make the next
        // popupText read stale text.
        assertFalse(popup.isShowing());
    }

    /**
     * Looks up the local row for goods id and order code 101, wrapping the checked exception so it
     * can be used inside waitUntil lambdas.
     */
    private static OrderItem item(String goodsId) {
        try {
            return OrderItemUtils.selectSingleByOrderCodeAndGoodId(goodsId, "101");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject line(int index) {
        // Index 0 is the apple line and index 1 the water line of order 101 on the fake server,
        // matching the list rows.
        return server.order(101).getAsJsonArray("orderDetailList").get(index).getAsJsonObject();
    }

    private static View row(OrderOnGoodsActivity goods, int position) {
        // Null until the RecyclerView has bound that position, which is why callers use it as a
        // readiness check.
        RecyclerView.ViewHolder holder = ((RecyclerView) goods.findViewById(R.id.rl_order_details)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String row(OrderOnGoodsActivity goods, int position, int id) {
        View row = row(goods, position);
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Order 101's details, then its load-goods button. */
    private OrderOnGoodsActivity openGoods() {
        if (details == null) {
            logIn();
            grantCamera();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("orderId", "101");
            details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
            // The action icon becomes visible once the order has loaded, and only then does a
            // click have an effect.
            waitUntil(() -> details.findViewById(R.id.iv_action).getVisibility() == View.VISIBLE);
        }
        details.findViewById(R.id.iv_action).performClick();
        OrderOnGoodsActivity goods = next(details, OrderOnGoodsActivity.class);
        // Waiting for position 1 ensures both goods rows are bound before any test reads them.
        waitUntil(() -> row(goods, 1) != null);
        return goods;
    }

    private static OrderScanGoodsActivity openScanner(OrderOnGoodsActivity goods) {
        goods.findViewById(R.id.iv_action).performClick();
        // The started intent is passed through a parcel, so the scanner receives unmarshalled
        // OrderItem extras rather than the list screen's own objects.
        return Robolectric.buildActivity(OrderScanGoodsActivity.class, parceled(shadowOf(goods).getNextStartedActivity())).setup().get();
    }

    /** The intent as another screen gets it: its extras copied through a parcel, as the platform does. */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading back what writeToParcel appended.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without OrderItem's class loader, the copied bundle could not unparcel the OrderItem
        // extras when the scanner reads them.
        copy.setExtrasClassLoader(OrderItem.class.getClassLoader());
        return copy;
    }

    @Test
    public void scanIconsCollectAnOrderAndScanningGoesOn() throws Exception {
        logIn();
        grantCamera();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_scan).performClick();
        OrderCollectActivity collect = next(main, OrderCollectActivity.class);
        assertEquals("订单采集", ((TextView) collect.findViewById(R.id.tv_title)).getText().toString());
        // A successful order code assigns order 106 to dispatcher 1, sets status 2 and leaves the
        // screen no longer waiting for frames.
        scan(collect, "DD20240601006");
        waitForToast("订单DD20240601006领取成功");
        assertEquals("1", server.order(106).get("dispatchManId").getAsString());
        assertEquals(2, server.order(106).get("orderStatus").getAsInt());
        assertFalse(ReflectionHelpers.<Boolean>getField(collect, "waitingFrame"));
        // An unknown code gives a toast and the screen goes back to waiting for a frame, unlike a
        // success.
        scan(collect, "DD20249999999");
        waitForToast("订单不存在");
        waitForRestart(collect);

        main.findViewById(R.id.iv_setting).performClick();
        MenuOperationActivity menu = next(main, MenuOperationActivity.class);
        menu.findViewById(R.id.ll_order_collect).performClick();
        OrderCollectActivity again = next(menu, OrderCollectActivity.class);
        // Opening the collect screen from the menu passes no type extra, yet scanning the already
        // collected order still gives the already-taken toast.
        assertNull(again.getIntent().getStringExtra("type"));
        scan(again, "DD20240601006");
        waitForToast("该订单已被领取");
        waitForRestart(again);
    }

    @Test
    public void scanIconAsksForTheCameraAndGoesOnOnceAnswered() {
        logIn();
        // Drops activities started earlier, so the first next-started activity read below is
        // Main's own permission request.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Main's own start-up request for the location, still open: refused.
        answer(main, shadowOf(main).getNextStartedActivity(), PackageManager.PERMISSION_DENIED);
        ShadowToast.reset();
        // Without the camera permission, the scan icon shows no toast and only leaves a permission
        // request open; granting it then opens the collect screen.
        main.findViewById(R.id.iv_scan).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        answer(main, shadowOf(main).getNextStartedActivity(), PackageManager.PERMISSION_GRANTED);
        next(main, OrderCollectActivity.class);

        // Once the camera is denied, answering the new request with a refusal starts nothing and
        // shows the go-to-settings toast.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.iv_scan).performClick();
        answer(main, shadowOf(main).getNextStartedActivity(), PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("如需使用，去设置权限那打开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadsGoodsByScanningLabelsAndSendsTheFirstCheck() throws Exception {
        OrderOnGoodsActivity goods = openGoods();
        assertEquals(2, OrderItemUtils.selectByOrderCode("101").size());
        OrderScanGoodsActivity scanner = openScanner(goods);
        scan(scanner, APPLE);
        // With label weight 10.2, one scan gives weight 10.20 and cost 51.00, which is 5.00 per
        // unit of weight; a second scan doubles both to 20.40 and 102.00.
        waitUntil(() -> item("1001").getCurrentCount() == 1);
        waitForToast("扫描成功");
        assertFalse(ReflectionHelpers.<Boolean>getField(scanner, "waitingFrame"));
        assertEquals("10.20", item("1001").getAfterWholePriceSize());
        assertEquals("51.00", item("1001").getAfterCostMoney());
        scan(scanner, APPLE);
        waitUntil(() -> item("1001").getCurrentCount() == 2);
        assertEquals("20.40", item("1001").getAfterWholePriceSize());
        assertEquals("102.00", item("1001").getAfterCostMoney());
        // A third apple scan is refused: the count stays at 2 locally and on the server, and the
        // enough-already popup must be closed before scanning goes on.
        scan(scanner, APPLE);
        waitForToast("数量已经够了");
        assertEquals("当前订单红富士苹果已经足够", popupText());
        assertEquals(2, item("1001").getCurrentCount());
        assertEquals(2, line(0).get("scanCount").getAsInt());
        click(popup(), R.id.tv_confirm);
        // A goods id that is not in the order produces the popup only, with no count change.
        scan(scanner, "A9999@西瓜@5@2024-06-01");
        waitUntil(() -> "当前订单不存在此商品".equals(popupText()));
        click(popup(), R.id.tv_confirm);
        for (int i = 1; i <= 3; i++) {
            int count = i;
            scan(scanner, WATER);
            waitUntil(() -> item("2002").getCurrentCount() == count);
        }
        // For water, each scan adds one piece, so three scans give weight field "3" and cost 90.0,
        // which is 30 per piece.
        assertEquals("3", item("2002").getAfterWholePriceSize());
        assertEquals("90.0", item("2002").getAfterCostMoney());

        scanner.findViewById(R.id.ll_back).performClick();
        // The scanner's result is delivered by hand, through a parcel as the platform would,
        // because the list activity is not resumed by Robolectric here.
        shadowOf(goods).receiveResult(scanner.getIntent(), Activity.RESULT_OK, parceled(shadowOf(scanner).getResultIntent()));
        waitUntil(() -> "2".equals(row(goods, 0, R.id.current_count)) && "3".equals(row(goods, 1, R.id.current_count)));
        assertEquals("20.40", row(goods, 0, R.id.AfterWholePriceSize));
        assertEquals("102.00", row(goods, 0, R.id.AfterCostMoney));
        // Committing after a confirm sends the first check with real counts and weights, clears
        // the local rows for order 101 and starts Main.
        goods.findViewById(R.id.ll_commit).performClick();
        assertEquals("是否确认上货？", popupText());
        click(popup(), R.id.tv_confirm);
        waitUntil(goods::isFinishing);
        assertEquals("1", server.order(101).get("isFirstCheck").getAsString());
        assertEquals("20.40", line(0).get("afterWholePriceSize").getAsString());
        assertEquals(2, line(0).get("realCount").getAsInt());
        assertEquals("3", line(1).get("afterWholePriceSize").getAsString());
        assertEquals(3, line(1).get("realCount").getAsInt());
        assertTrue(OrderItemUtils.selectByOrderCode("101").isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void progressIsKeptLocallyALongPressClearsAnItemAndUnfinishedItemsAreListed() throws Exception {
        OrderOnGoodsActivity goods = openGoods();
        OrderScanGoodsActivity scanner = openScanner(goods);
        scan(scanner, APPLE);
        waitUntil(() -> item("1001").getCurrentCount() == 1);
        // The back key is consumed and sets RESULT_OK, so progress is already stored locally
        // before the list screen is finished.
        assertTrue(scanner.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        goods.finish();

        // Reopening through the same details screen shows the count and weight read back from the
        // local store.
        OrderOnGoodsActivity again = openGoods();
        assertEquals("1", row(again, 0, R.id.current_count));
        assertEquals("10.20", row(again, 0, R.id.AfterWholePriceSize));
        // Long-pressing the water row, which has nothing scanned, opens no new popup, so the
        // latest popup stays the same object.
        PopupWindow none = popup();
        row(again, 1).performLongClick();
        assertSame(none, popup());
        row(again, 0).performLongClick();
        assertEquals("是否确认清空上货信息？", popupText());
        click(popup(), R.id.tv_confirm);
        waitForToast("清除上货成功,请重新上货");
        // Clearing removes scanCount from the server line and resets the local count and weight to
        // zero.
        assertFalse(line(0).has("scanCount"));
        assertEquals(0, item("1001").getCurrentCount());
        assertEquals("0", item("1001").getAfterWholePriceSize());
        waitUntil(() -> "0".equals(row(again, 0, R.id.current_count)));

        // With unfinished items, commit opens a list of them; the water row shows "-3", which is 0
        // scanned minus 3 required.
        again.findViewById(R.id.ll_commit).performClick();
        PopupWindow unfinished = popup();
        RecyclerView list = unfinished.getContentView().findViewById(R.id.rv_content);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("-3", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_remain_num)).getText().toString());
        // Confirming anyway still submits, sending zero weight and zero real count.
        click(unfinished, R.id.tv_sure);
        waitUntil(again::isFinishing);
        assertEquals("0", line(0).get("afterWholePriceSize").getAsString());
        assertEquals(0, line(1).get("realCount").getAsInt());
    }

    @Test
    public void labelsLoseOneLeadingLetterAndOnlyWeighedGoodsAreMoneyByWeight() throws Exception {
        OrderScanGoodsActivity scanner = openScanner(openGoods());
        // Two letters before the id are rejected as a bad label format, and nothing is counted.
        scan(scanner, "AB1001@红富士苹果@10.2@2024-06-01");
        waitForToast("商品标签格式有误");
        // One leading letter is dropped and the zero-padded id still matches goods 1001; weight
        // 0.5 costs 2.50, which is 5 × 0.5, and the server line gets scanWeight 0.50.
        scan(scanner, "A0001001@红富士苹果@0.5@2024-06-01");
        waitUntil(() -> item("1001").getCurrentCount() == 1);
        assertEquals(0.5, Double.parseDouble(item("1001").getAfterWholePriceSize()), 0);
        assertEquals("2.50", item("1001").getAfterCostMoney());
        assertEquals("0.50", line(0).get("scanWeight").getAsString());
        // A label with no leading letter is also accepted; goods without a weight count one piece
        // at 30.0 and send scanCount 1.
        scan(scanner, "2002@矿泉水@@2024-06-01");
        waitUntil(() -> item("2002").getCurrentCount() == 1);
        assertEquals("1", item("2002").getAfterWholePriceSize());
        assertEquals("30.0", item("2002").getAfterCostMoney());
        assertEquals(1, line(1).get("scanCount").getAsInt());
    }
}
