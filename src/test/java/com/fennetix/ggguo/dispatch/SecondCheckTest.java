/*
 * Drives the second check of order 102 in OrderOnCheckActivity: weights, counts and the cut amount
 * are entered through the VirtualKeyboardView dialog, the totals are refreshed against the fake
 * server, and the order is committed. press turns characters into grid positions, type presses
 * keys on the latest dialog and confirms, and goodsRow idles the main looper before reading a
 * bound row. Submitting is gated: after any edit, a refresh must succeed before commit opens the
 * pay popup.
 */
package com.fennetix.ggguo.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennetix.ggguo.dispatch.ui.activity.MainActivity;
import com.fennetix.ggguo.dispatch.ui.activity.OrderDetailsActivity;
import com.fennetix.ggguo.dispatch.ui.activity.OrderOnCheckActivity;
import com.fennetix.ggguo.dispatch.widget.VirtualKeyboardView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The second check of order 102 on the on-screen keyboard, refresh and commit. */
public class SecondCheckTest extends AppTestBase {

    @Test
    public void checksAnOrderFromItsDetailsAndSendsItToPay() {
        MainActivity main = next(logIn(), MainActivity.class);
        // Position 1 of Main's order list is order 102, the order this test checks.
        View row = orderRow(main, 1);
        assertEquals("DD20240601002", text(row, R.id.tv_order_code));
        row.performClick();
        OrderDetailsActivity details = next(main, OrderDetailsActivity.class);
        waitUntil(() -> details.findViewById(R.id.iv_action).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.iv_action).performClick();
        OrderOnCheckActivity check = next(details, OrderOnCheckActivity.class);
        waitUntil(() -> "DD20240601002".equals(text(check, R.id.tv_order_code)));

        assertEquals("陈店长(13900000002)", text(check, R.id.tv_custom_mobile));
        View banana = goodsRow(check, 0);
        assertEquals("香蕉", text(banana, R.id.GoodsName));
        assertEquals("20.5", text(banana, R.id.AfterWholePriceSize));
        // Only the first line shows a value in the second weight field; the second line's field is
        // empty.
        assertEquals("1", text(banana, R.id.AfterWholePriceSize2));
        assertEquals("", text(goodsRow(check, 1), R.id.AfterWholePriceSize2));
        assertEquals("140.00", text(check, R.id.totalMoney));
        assertEquals("149.50", text(check, R.id.shouldPay));

        banana.findViewById(R.id.AfterWholePriceSize).performClick();
        // Four backspaces clear a field of up to four characters, such as the shown 20.5, before
        // the new value is typed.
        type("<<<<21.5");
        banana.findViewById(R.id.AfterWholePriceSize2).performClick();
        // After one backspace and 1.6 are typed, the count field shows 2.
        type("<1.6");
        check.findViewById(R.id.cutMoney).performClick();
        type("<<<<5");
        ((EditText) check.findViewById(R.id.cutReason)).setText("抹零");
        banana = goodsRow(check, 0);
        assertEquals("21.5", text(banana, R.id.AfterWholePriceSize));
        assertEquals("2", text(banana, R.id.AfterWholePriceSize2));
        assertEquals("5", text(check, R.id.cutMoney));

        // Edits alone don't allow a commit; a refresh is required first.
        check.findViewById(R.id.commitChecking).performClick();
        assertEquals("请刷新金额，在提交核单", ShadowToast.getTextOfLatestToast());

        check.findViewById(R.id.refreshMoney).performClick();
        // The refresh sends the edited line and the cut reason to the server and brings shouldPay
        // down from 149.50 to 147.50; the cut shows as 5.00 and the difference as 4.50.
        waitUntil(() -> "147.50".equals(text(check, R.id.shouldPay)));
        JsonObject order = server.order(102);
        JsonObject line = order.getAsJsonArray("orderDetailList").get(0).getAsJsonObject();
        assertEquals("21.5", line.get("afterWholePriceSize").getAsString());
        assertEquals(2, line.get("realCount").getAsInt());
        assertEquals("抹零", order.get("goodsDiscountDesc").getAsString());
        assertEquals("5.00", text(check, R.id.tv_cutMoney));
        assertEquals("4.50", text(check, R.id.orderChaE));

        // An edit after the refresh needs another refresh before the order can be submitted.
        goodsRow(check, 0).findViewById(R.id.AfterWholePriceSize).performClick();
        // Retyping the same value still counts as an edit, so the gate closes again until the next
        // refresh.
        type("<<<<21.5");
        ShadowToast.reset();
        check.findViewById(R.id.commitChecking).performClick();
        assertEquals("请刷新金额，在提交核单", ShadowToast.getTextOfLatestToast());
        check.findViewById(R.id.refreshMoney).performClick();
        // The wait dialog shown by the refresh must close before the commit will pass the gate.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitUntil(() -> !wait.isShowing());

        check.findViewById(R.id.commitChecking).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("147.50", text(popup.getContentView(), R.id.tv_shouldPay2));
        // Confirming the pay popup sets order status 3 on the server and returns to Main.
        popup.getContentView().findViewById(R.id.tv_sure).performClick();
        waitUntil(check::isFinishing);
        assertEquals(3, server.order(102).get("orderStatus").getAsInt());
        Intent home = shadowOf(check).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void keyboardRulesBlankWeightAndTheSubmitGate() {
        // Removing the second line's weight on the server makes that line's weight blank, and
        // refresh then refuses with a toast.
        server.order(102).getAsJsonArray("orderDetailList").get(1).getAsJsonObject().remove("afterWholePriceSize");
        MainActivity main = next(logIn(), MainActivity.class);
        orderRow(main, 1).findViewById(R.id.btn_on_check).performClick();
        OrderOnCheckActivity check = next(main, OrderOnCheckActivity.class);
        waitUntil(() -> "DD20240601002".equals(text(check, R.id.tv_order_code)));

        check.findViewById(R.id.refreshMoney).performClick();
        assertEquals("请输入实际重量后再重试", ShadowToast.getTextOfLatestToast());
        // Kept so the later refresh can be awaited by polling this same dialog.
        Dialog wait = ShadowDialog.getLatestDialog();

        goodsRow(check, 1).findViewById(R.id.AfterWholePriceSize).performClick();
        Dialog keyboard = ShadowDialog.getLatestDialog();
        EditText input = keyboard.findViewById(R.id.input);
        // A leading "." is kept as typed, and two backspaces empty the field completely.
        press(keyboard, "<.");
        assertEquals(".", input.getText().toString());
        press(keyboard, "<<");
        assertEquals("", input.getText().toString());
        keyboard.findViewById(R.id.input_confirm).performClick();
        // Confirming an empty field shows a toast and leaves the keyboard open.
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        assertTrue(keyboard.isShowing());
        // A second "." is ignored, so the keys 2.5.0. produce 2.50.
        press(keyboard, "2.5.0.");
        assertEquals("2.50", input.getText().toString());
        keyboard.findViewById(R.id.input_confirm).performClick();
        assertFalse(keyboard.isShowing());
        assertEquals("2.50", text(goodsRow(check, 1), R.id.AfterWholePriceSize));

        check.findViewById(R.id.cutMoney).performClick();
        // A cut of 999 still lets refresh finish, but commit stays gated afterwards.
        type("<<<<999");
        check.findViewById(R.id.refreshMoney).performClick();
        waitUntil(() -> !wait.isShowing());
        check.findViewById(R.id.commitChecking).performClick();
        assertEquals("请刷新金额，在提交核单", ShadowToast.getTextOfLatestToast());
    }

    private static View orderRow(MainActivity main, int position) {
        // Waits for Main's list to bind the row, because findViewHolderForAdapterPosition returns
        // null before binding.
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.rv_order_list)).findViewHolderForAdapterPosition(position) != null);
        return ((RecyclerView) main.findViewById(R.id.rv_order_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static View goodsRow(OrderOnCheckActivity check, int position) {
        // Idling first lets pending adapter updates bind the rows; a row that is still unbound
        // makes the chained itemView call throw.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) check.findViewById(R.id.rl_order_details)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Keys on the keyboard dialog just opened: digits, "." and "<" for backspace, then confirm. */
    private static void type(String keys) {
        Dialog keyboard = ShadowDialog.getLatestDialog();
        press(keyboard, keys);
        keyboard.findViewById(R.id.input_confirm).performClick();
    }

    private static void press(Dialog keyboard, String keys) {
        GridView grid = ((VirtualKeyboardView) keyboard.findViewById(R.id.keyboard_idcard)).getGridView();
        for (char c : keys.toCharArray()) {
            // The grid holds 1 to 9 at positions 0 to 8, "." at 9, 0 at 10 and backspace at 11;
            // any other character maps through c - '1' to an unchecked position.
            int position = c == '.' ? 9 : c == '<' ? 11 : c == '0' ? 10 : c - '1';
            grid.performItemClick(null, position, position);
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
