/*
 * Shows one order fetched by id: header fields, customer and address, a list of line items and the
 * money summary. getView binds every view and the list adapter first and calls getDetails last,
 * because the server answer is written straight into those views by setDataView. setDataView
 * refills the list shared with the adapter, then picks the status label, the money text and an
 * action button in the title bar by the order status code. The button leads to the goods or check
 * screen for orders awaiting check, or to printing for unpaid and paid orders, passing the same
 * orderId on.
 */
package com.fennetix.ggguo.dispatch.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.base.BaseActivity;
import com.fennetix.ggguo.dispatch.manager.ApiManager;
import com.fennetix.ggguo.dispatch.model.OrderDetailsBean;
import com.fennetix.ggguo.dispatch.ui.adapter.OrderDetailsAdapter;
import com.fennetix.ggguo.dispatch.util.DisplayUtils;
import com.fennetix.ggguo.dispatch.util.NetworkUtils;
import com.fennetix.ggguo.dispatch.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */

public class OrderDetailsActivity extends BaseActivity {
    private RecyclerView rl_order_details;
    private OrderDetailsAdapter orderDetailsAdapter;
    /**
     * The adapter holds this same list object, so it has to be cleared and refilled in place
     * rather than replaced.
     */
    private List<OrderDetailsBean.OrderDetailListBean> mList = new ArrayList<>();

    private TextView tv_order_code;
    private TextView tv_order_status;
    private TextView tv_create_time;
    private TextView tv_receive_time;
    private TextView tv_staff_name;
    private TextView tv_note;

    private TextView tv_shop_name;
    private TextView tv_custom_mobile;
    private TextView tv_receipt_time;
    private TextView tv_receive_address;
    private TextView tv_goods_money;
    private TextView tv_amplitude_money;
    private TextView tv_less_money;
    private TextView tv_post_money;
    private TextView tv_coupon_money;
    private TextView tv_realpay_money;
    /**
     * Status from the starting intent, 1 when absent; it is given to the adapter once, while the
     * labels and buttons follow the status in the server answer.
     */
    private int orderStatus;
    /**
     * Order id from the intent, used for the detail request and passed on to the check and print
     * screens.
     */
    private String orderId;

    @Override
    protected void getView() {
        setTitle("订单详情");
        setBackAndLeftTitle("").setOnClickListener(view -> finish());
        orderStatus = getIntent().getIntExtra("orderStatus", 1);
        orderId = getIntent().getStringExtra("orderId");
        tv_order_code = (TextView) findViewById(R.id.tv_order_code);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_receive_time = (TextView) findViewById(R.id.tv_receive_time);
        tv_staff_name = (TextView) findViewById(R.id.tv_staff_name);
        tv_note = (TextView) findViewById(R.id.tv_note);

        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_custom_mobile = (TextView) findViewById(R.id.tv_custom_mobile);
        tv_receipt_time = (TextView) findViewById(R.id.tv_receipt_time);
        tv_receive_address = (TextView) findViewById(R.id.tv_receive_address);

        rl_order_details = (RecyclerView) findViewById(R.id.rl_order_details);
        // setHasFixedSize tells RecyclerView that content changes do not change its own size, so
        // it can skip re-measuring itself on updates.
        rl_order_details.setHasFixedSize(true);
        rl_order_details.setNestedScrollingEnabled(false);
        rl_order_details.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        orderDetailsAdapter = new OrderDetailsAdapter(this, mList, orderStatus);
        rl_order_details.setAdapter(orderDetailsAdapter);

        tv_goods_money = (TextView) findViewById(R.id.tv_goods_money);
        tv_amplitude_money = (TextView) findViewById(R.id.tv_amplitude_money);
        tv_less_money = (TextView) findViewById(R.id.tv_less_money);
        tv_post_money = (TextView) findViewById(R.id.tv_post_money);
        tv_coupon_money = (TextView) findViewById(R.id.tv_coupon_money);
        tv_realpay_money = (TextView) findViewById(R.id.tv_realpay_money);


        // Must stay after all the lookups above, since the callback writes into every TextView and
        // the adapter.
        getDetails();
    }

    /**
     * Only "0" and "1" start a screen, and both get the same orderId extra; any other value does
     * nothing.
     */
    private void gotoCheck(String isFirst) {
        if ("0".equals(isFirst)) {
            Intent intent = new Intent(this, OrderOnGoodsActivity.class);
            intent.putExtra("orderId", orderId);
            startActivity(intent);
        } else if ("1".equals(isFirst)) {
            Intent intent = new Intent(this, OrderOnCheckActivity.class);
            intent.putExtra("orderId", orderId);
            startActivity(intent);

        }
    }

    private void gotoPrint() {
        // Printing opens only when chikcBlue returns true; otherwise the tap does nothing here.
        if (NetworkUtils.chikcBlue(this)) {
            Intent intent = new Intent(this, PrintOrderActivity.class);
            // isNoPay is always true from this screen, for unpaid and paid orders alike.
            intent.putExtra("isNoPay", true);
            intent.putExtra("orderId", "" + orderId);
            startActivity(intent);
        }

    }

    /**
     * Header, customer and list are filled for every status, then the code branches on the status.
     * Codes other than -1, 1, 2, 3 and 4 leave the status label and every money field untouched
     * and add no action button.
     */
    private void setDataView(OrderDetailsBean bean) {
        tv_order_code.setText(bean.getOrderCode());
        tv_create_time.setText(bean.getCreateTime());
        tv_receive_time.setText(bean.getPreSendTime());
        // Staff name and mobile are joined directly, with nothing between them.
        tv_staff_name.setText(bean.getStaffName() + bean.getStaffMobile());
        // An empty request shows 无; any other value is shown as it is.
        tv_note.setText("".equals(bean.getCustomRequest()) ? "无" : bean.getCustomRequest());

        tv_shop_name.setText(bean.getShopName());
        // Customer is shown as name(mobile).
        tv_custom_mobile.setText(bean.getCustomName() + "(" + bean.getCustomMobile() + ")");
        tv_receipt_time.setText(bean.getCustomDispatchTime());
        tv_receive_address.setText(bean.getReceiveAddress());


        mList.clear();
        mList.addAll(bean.getOrderDetailList());
        // Needed because the list changed behind the adapter; this rebinds every row.
        orderDetailsAdapter.notifyDataSetChanged();

        // Statuses -1, 1, 3 and 4 share one money format: goods money is always passed to
        // formatDoule, other empty amounts show 0.00, and discount and coupon carry a leading
        // minus. Example: a goods discount of "5" shows "-" followed by formatDoule("5"), while an
        // empty discount shows -0.00.
        if (bean.getOrderStatus() == -1) {
            tv_order_status.setText("已作废");
            tv_goods_money.setText(DisplayUtils.formatDoule(bean.getGoodsMoney()));
            tv_amplitude_money.setText(TextUtils.isEmpty(bean.getUpdateSomeMoney()) ? "0.00" : DisplayUtils.formatDoule(bean.getUpdateSomeMoney()));
            tv_less_money.setText(TextUtils.isEmpty(bean.getGoodsDiscountMoney()) ? "-0.00" : ("-" + DisplayUtils.formatDoule(bean.getGoodsDiscountMoney())));
            tv_post_money.setText(TextUtils.isEmpty(bean.getPostFree()) ? "0.00" : DisplayUtils.formatDoule(bean.getPostFree()));
            tv_coupon_money.setText(!TextUtils.isEmpty(bean.getCouponMoney()) ? ("-" + DisplayUtils.formatDoule(bean.getCouponMoney())) : "-0.00");
            tv_realpay_money.setText(!TextUtils.isEmpty(bean.getRealPayMoney()) ? DisplayUtils.formatDoule(bean.getRealPayMoney()) : "0.00");
        } else if (bean.getOrderStatus() == 1) {
            tv_order_status.setText("待发货");
            tv_goods_money.setText(DisplayUtils.formatDoule(bean.getGoodsMoney()));
            tv_amplitude_money.setText(TextUtils.isEmpty(bean.getUpdateSomeMoney()) ? "0.00" : DisplayUtils.formatDoule(bean.getUpdateSomeMoney()));
            tv_less_money.setText(TextUtils.isEmpty(bean.getGoodsDiscountMoney()) ? "-0.00" : ("-" + DisplayUtils.formatDoule(bean.getGoodsDiscountMoney())));
            tv_post_money.setText(TextUtils.isEmpty(bean.getPostFree()) ? "0.00" : DisplayUtils.formatDoule(bean.getPostFree()));
            tv_coupon_money.setText(!TextUtils.isEmpty(bean.getCouponMoney()) ? ("-" + DisplayUtils.formatDoule(bean.getCouponMoney())) : "-0.00");
            tv_realpay_money.setText(!TextUtils.isEmpty(bean.getRealPayMoney()) ? DisplayUtils.formatDoule(bean.getRealPayMoney()) : "0.00");
        } else if (bean.getOrderStatus() == 2) {
            tv_order_status.setText("待核单");
            tv_goods_money.setText(DisplayUtils.formatDoule(bean.getGoodsMoney()));
            // For status 2 the adjustment, discount and payable amounts show ? instead of values;
            // goods, postage and coupon still use the usual format.
            tv_amplitude_money.setText("?");
            tv_less_money.setText("?");
            tv_post_money.setText(!TextUtils.isEmpty(bean.getPostFree()) ? DisplayUtils.formatDoule(bean.getPostFree()) : ("0.00"));
            tv_coupon_money.setText(!TextUtils.isEmpty(bean.getCouponMoney()) ? ("-" + DisplayUtils.formatDoule(bean.getCouponMoney())) : "-0.00");
            tv_realpay_money.setText("?");
            String isFirst = bean.getIsFirstCheck();

            // A missing isFirstCheck is handled like "0": goods icon, leading to
            // OrderOnGoodsActivity. "1" gives the check icon and OrderOnCheckActivity; any other
            // value adds no button.
            if (isFirst == null) {
                setActionBtn(R.mipmap.icon_on_goods).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoCheck("0");
                    }
                });
            } else {
                if ("0".equals(isFirst)) {
                    setActionBtn(R.mipmap.icon_on_goods).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoCheck("0");
                        }
                    });
                } else if ("1".equals(isFirst)) {
                    setActionBtn(R.mipmap.icon_on_check).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoCheck("1");
                        }
                    });
                }
            }


        } else if (bean.getOrderStatus() == 3) {
            tv_order_status.setText("待支付");
            tv_goods_money.setText(DisplayUtils.formatDoule(bean.getGoodsMoney()));
            tv_amplitude_money.setText(TextUtils.isEmpty(bean.getUpdateSomeMoney()) ? "0.00" : DisplayUtils.formatDoule(bean.getUpdateSomeMoney()));
            tv_less_money.setText(TextUtils.isEmpty(bean.getGoodsDiscountMoney()) ? "-0.00" : ("-" + DisplayUtils.formatDoule(bean.getGoodsDiscountMoney())));
            tv_post_money.setText(TextUtils.isEmpty(bean.getPostFree()) ? "0.00" : DisplayUtils.formatDoule(bean.getPostFree()));
            tv_coupon_money.setText(!TextUtils.isEmpty(bean.getCouponMoney()) ? ("-" + DisplayUtils.formatDoule(bean.getCouponMoney())) : "-0.00");
            tv_realpay_money.setText(!TextUtils.isEmpty(bean.getRealPayMoney()) ? DisplayUtils.formatDoule(bean.getRealPayMoney()) : "0.00");
            // Unpaid orders get the print button; gotoPrint decides at tap time whether printing
            // can start.
            setActionBtn(R.mipmap.incon_print).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoPrint();
                }
            });
        } else if (bean.getOrderStatus() == 4) {
            tv_order_status.setText("已支付");
            tv_goods_money.setText(DisplayUtils.formatDoule(bean.getGoodsMoney()));
            tv_amplitude_money.setText(TextUtils.isEmpty(bean.getUpdateSomeMoney()) ? "0.00" : DisplayUtils.formatDoule(bean.getUpdateSomeMoney()));
            tv_less_money.setText(TextUtils.isEmpty(bean.getGoodsDiscountMoney()) ? "-0.00" : ("-" + DisplayUtils.formatDoule(bean.getGoodsDiscountMoney())));
            tv_post_money.setText(TextUtils.isEmpty(bean.getPostFree()) ? "0.00" : DisplayUtils.formatDoule(bean.getPostFree()));
            tv_coupon_money.setText(!TextUtils.isEmpty(bean.getCouponMoney()) ? ("-" + DisplayUtils.formatDoule(bean.getCouponMoney())) : "-0.00");
            tv_realpay_money.setText(!TextUtils.isEmpty(bean.getRealPayMoney()) ? DisplayUtils.formatDoule(bean.getRealPayMoney()) : "0.00");
            // Paid orders get the same print button as unpaid ones.
            setActionBtn(R.mipmap.incon_print).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoPrint();
                }
            });
        }
    }


    private void getDetails() {
        // One request each time the screen opens; a failure only shows the message and leaves
        // every view as it was.
        ApiManager.getOrderDetailInfo(orderId, new ApiManager.ReadDataCallBack<OrderDetailsBean>() {
            @Override
            public void onRequestSuccess(OrderDetailsBean result) {
                setDataView(result);
            }

            @Override
            public void onRequestFail(String message) {
                ToastUtils.showShortToast(message);
            }
        });
    }

    @Override
    protected void MyDestroy() {

    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_order_details;
    }
}
