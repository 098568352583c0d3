package com.fennetix.ggguo.dispatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennetix.ggguo.dispatch.ui.activity.MainActivity;
import com.fennetix.ggguo.dispatch.ui.activity.OrderDetailsActivity;
import com.fennetix.ggguo.dispatch.ui.activity.OrderOnCheckActivity;
import com.fennetix.ggguo.dispatch.ui.activity.OrderOnGoodsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Order list by status and order details. */
public class OrderListTest extends AppTestBase {

    private MainActivity main;

    private RecyclerView showTab(int tab, int expected) {
        main.findViewById(tab).performClick();
        shadowOf(main.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rv_order_list);
        waitUntil(() -> list.getAdapter().getItemCount() == expected && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    private String code(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_order_code)).getText().toString();
    }

    @Test
    public void tabsAskTheServerForTheirStatus() {
        logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("DD20240601001", code(showTab(R.id.fl_not_check, 2), 0));
        assertEquals("DD20240601003", code(showTab(R.id.fl_not_pay, 1), 0));
        showTab(R.id.fl_all, 4);
        RecyclerView list = showTab(R.id.fl_pay_ok, 1);
        assertEquals("DD20240531004", code(list, 0));

        server.order(103).addProperty("orderStatus", 4);
        refresh(list, 2);

        // The row that showed order 102's print button shows order 101's load button, white on the theme colour.
        RecyclerView notChecked = showTab(R.id.fl_not_check, 2);
        server.order(101).addProperty("orderStatus", 3);
        refresh(notChecked, 1);
        server.order(101).addProperty("orderStatus", 2);
        refresh(notChecked, 2);
        waitUntil(() -> notChecked.findViewHolderForAdapterPosition(0) != null);
        TextView load = notChecked.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_on_goods);
        assertEquals("上货", load.getText().toString());
        assertEquals(Color.WHITE, load.getCurrentTextColor());
    }

    private void refresh(RecyclerView list, int expected) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitUntil(() -> list.getAdapter().getItemCount() == expected && !swipe.isRefreshing());
    }

    @Test
    public void anEmptyStatusShowsTheNoDataView() {
        logIn("13800000002", "654321");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fl_not_pay).performClick();
        waitUntil(() -> main.findViewById(R.id.list_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.rv_order_list).getVisibility());
    }

    @Test
    public void rowOpensDetailsWithMoneyAndTheActionOfItsStatus() {
        logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = showTab(R.id.fl_not_check, 2);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        OrderDetailsActivity details = next(main, OrderDetailsActivity.class);
        TextView status = details.findViewById(R.id.tv_order_status);
        waitUntil(() -> "待核单".equals(status.getText().toString()));
        assertEquals("DD20240601001", text(details, R.id.tv_order_code));
        assertEquals("?", text(details, R.id.tv_realpay_money));
        RecyclerView lines = details.findViewById(R.id.rl_order_details);
        assertEquals(2, lines.getAdapter().getItemCount());
        details.findViewById(R.id.iv_action).performClick();
        assertEquals(OrderOnGoodsActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        details = next(main, OrderDetailsActivity.class);
        OrderDetailsActivity checked = details;
        waitUntil(() -> checked.findViewById(R.id.iv_action).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.iv_action).performClick();
        assertEquals(OrderOnCheckActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        list = showTab(R.id.fl_not_pay, 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        details = next(main, OrderDetailsActivity.class);
        OrderDetailsActivity toPay = details;
        waitUntil(() -> "待支付".equals(text(toPay, R.id.tv_order_status)));
        assertEquals("173.00", text(details, R.id.tv_realpay_money));
        assertEquals("-2.00", text(details, R.id.tv_less_money));
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_action).getVisibility());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
