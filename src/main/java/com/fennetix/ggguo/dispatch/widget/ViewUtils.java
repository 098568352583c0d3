/*
 * Static helpers that build ready-to-show PopupWindow dialogs and hand them back without showing
 * them, so the caller chooses where and when to display them. Each helper inflates its own layout,
 * fills its text views, and wraps the view in a full-size, focusable popup with a transparent
 * background. Button taps go to the ConfirmDialogListener or CancleDialogListener callbacks, and
 * the popup is passed along so the callback decides whether to dismiss. Cancel buttons in the
 * goods and order-check popups close the popup themselves.
 */
package com.fennetix.ggguo.dispatch.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.model.OrderDetailsBean;
import com.fennetix.ggguo.dispatch.model.OrderItem;
import com.fennetix.ggguo.dispatch.ui.adapter.OrderOnGoodsNotAdapter;
import com.fennetix.ggguo.dispatch.util.DisplayUtils;

import java.util.List;

public class ViewUtils {

    /**
     * Two-button dialog where neither button closes the popup on its own, so each listener has to
     * call dismiss on the popup it receives. A null listener turns its button into a no-op, and
     * the popup then stays up until the caller dismisses it some other way.
     */
    public static PopupWindow initDialogWindow(Context context, String title, String content, String confirmStr, String cancleStr, final ConfirmDialogListener confirmDialogListener, final CancleDialogListener cancleDialogListener) {
        View view = View.inflate(context, R.layout.view_dialog_2, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_title.setText(title);
        tv_content.setText(content);
        tv_confirm.setText(confirmStr);
        tv_cancel.setText(cancleStr);

        // MATCH_PARENT in both directions plus the focusable flag makes the popup cover the whole
        // window and take touches and key input away from the screen beneath while it is shown.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_transparent));

        // Inside onClick the parameter view hides the inflated root, so the listener gets the
        // tapped button rather than the whole dialog view.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmDialogListener != null) {
                    confirmDialogListener.confirm(view, popupWindow);
                }
            }
        });

        // Mirrors the confirm wiring: the cancel callback gets the tapped button and the same
        // popup instance and decides for itself whether to dismiss.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancleDialogListener != null) {
                    cancleDialogListener.cancle(view, popupWindow);
                }
            }
        });

        return popupWindow;
    }


    /**
     * Single-button variant on a different layout with no cancel path inside the popup, so closing
     * it depends entirely on the confirm listener or on the caller.
     */
    public static PopupWindow initConfirmWindow(Context context, String title, String content, String confirmStr, final ConfirmDialogListener confirmDialogListener) {
        View view = View.inflate(context, R.layout.view_dialog_1, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_title.setText(title);
        tv_content.setText(content);
        tv_confirm.setText(confirmStr);

        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_transparent));

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmDialogListener != null) {
                    confirmDialogListener.confirm(view, popupWindow);
                }
            }
        });

        return popupWindow;
    }


    /**
     * Shows an order code, a store name and a list of order items, with a confirm button that
     * delegates to the listener and a cancel button that closes the popup directly.
     */
    public static PopupWindow initOnGoodsWindow(final Context mContext, String orderCode, String storeName, List<OrderItem> mList, OrderOnGoodsNotAdapter mAdapter, final ConfirmDialogListener confirmDialogListener) {
        View view = View.inflate(mContext, R.layout.view_dialog_3, null);
        TextView tv_order_code = view.findViewById(R.id.tv_order_code);
        TextView tv_store_name = view.findViewById(R.id.tv_store_name);
        tv_order_code.setText(orderCode);
        tv_store_name.setText(storeName);

        RecyclerView rv_content = view.findViewById(R.id.rv_content);
        // Vertical, non-reversed list, so items appear top to bottom in mList order.
        rv_content.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_content.setAdapter(new OrderOnGoodsNotAdapter(mContext, mList));

        TextView tv_sure = view.findViewById(R.id.tv_sure);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_transparent));
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmDialogListener != null) {
                    confirmDialogListener.confirm(view, popupWindow);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing check makes a repeated tap on cancel harmless once the popup is
                // already closed.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        return popupWindow;
    }


    /**
     * Fills an order summary from orderDetailsBean, which must be non-null because its getters are
     * called before any button can be tapped.
     */
    public static PopupWindow initOrderCheckWindow(Context context, OrderDetailsBean orderDetailsBean, final ConfirmDialogListener confirmDialogListener) {
        View view = View.inflate(context, R.layout.view_dialog_4, null);

        TextView tv_orderCode2 = view.findViewById(R.id.tv_orderCode2);
        TextView tv_shopName2 = view.findViewById(R.id.tv_shopName2);
        TextView tv_totalMoney2 = view.findViewById(R.id.tv_totalMoney2);
        TextView tv_sendFee2 = view.findViewById(R.id.tv_sendFee2);
        TextView tv_couponMoney2 = view.findViewById(R.id.tv_couponMoney2);
        TextView tv_directCut2 = view.findViewById(R.id.tv_directCut2);
        TextView tv_orderChaE2 = view.findViewById(R.id.tv_orderChaE2);
        TextView tv_shouldPay2 = view.findViewById(R.id.tv_shouldPay2);
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_transparent));

        tv_orderCode2.setText(orderDetailsBean.getOrderCode());
        tv_shopName2.setText(orderDetailsBean.getShopName());
        // TextUtils.isEmpty is true for both null and "", so a missing amount shows "0.00" and
        // only a present string is passed to DisplayUtils.formatDoule. For example, a null
        // getPostFree() displays "0.00". The same rule applies to each of the six amount fields
        // below.
        tv_totalMoney2.setText(TextUtils.isEmpty(orderDetailsBean.getGoodsMoney())?"0.00": DisplayUtils.formatDoule(orderDetailsBean.getGoodsMoney()));
        tv_sendFee2.setText(TextUtils.isEmpty(orderDetailsBean.getPostFree())?"0.00": DisplayUtils.formatDoule(orderDetailsBean.getPostFree()));
        tv_couponMoney2.setText(TextUtils.isEmpty(orderDetailsBean.getCouponMoney())?"0.00": DisplayUtils.formatDoule(orderDetailsBean.getCouponMoney()));
        tv_directCut2.setText(TextUtils.isEmpty(orderDetailsBean.getGoodsDiscountMoney())?"0.00":DisplayUtils.formatDoule(orderDetailsBean.getGoodsDiscountMoney()));
        tv_orderChaE2.setText(TextUtils.isEmpty(orderDetailsBean.getUpdateSomeMoney())?"0.00":DisplayUtils.formatDoule(orderDetailsBean.getUpdateSomeMoney()));
        tv_shouldPay2.setText(TextUtils.isEmpty(orderDetailsBean.getRealPayMoney())?"0.00":DisplayUtils.formatDoule(orderDetailsBean.getRealPayMoney()));


        // Confirm goes to the listener, which owns dismissing, while cancel below closes the popup
        // itself.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmDialogListener != null) {
                    confirmDialogListener.confirm(view, popupWindow);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        return popupWindow;
    }


    /**
     * Receives the tapped button and the popup that contains it, so an implementation can dismiss
     * it or read its state.
     */
    public interface ConfirmDialogListener {
        void confirm(View view, PopupWindow popupWindow);
    }

    /**
     * Invoked only by the cancel button of initDialogWindow; the other helpers handle cancel
     * internally or have no cancel button.
     */
    public interface CancleDialogListener {
        void cancle(View view, PopupWindow popupWindow);
    }
}
