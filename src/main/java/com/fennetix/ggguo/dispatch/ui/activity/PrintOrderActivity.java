/*
 * Shows one order's details for printing and sends them to a Bluetooth printer. getView binds the
 * views and hides the receive time and payment rows unless the caller passes isNoPay as false. It
 * then sets up printing and asks the server for the order. Printing setup registers PrintHelper's
 * receiver and opens device selection, whose result returns through onActivityResult to
 * PrintHelper. When the order arrives, setDataView fills the screen and keeps a JSON copy in
 * printJson, which the print button sends with the operator's name and mobile.
 */
package com.fennetix.ggguo.dispatch.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.base.BaseActivity;
import com.fennetix.ggguo.dispatch.manager.ApiManager;
import com.fennetix.ggguo.dispatch.model.OrderDetailsBean;
import com.fennetix.ggguo.dispatch.tspl_print.Constant;
import com.fennetix.ggguo.dispatch.tspl_print.MyBluetoothActivity;
import com.fennetix.ggguo.dispatch.tspl_print.PrintHelper;
import com.fennetix.ggguo.dispatch.ui.adapter.PrintOrderAdapter;
import com.fennetix.ggguo.dispatch.util.ConfigUtil;
import com.fennetix.ggguo.dispatch.util.TimeUtils;
import com.fennetix.ggguo.dispatch.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PrintOrderActivity extends BaseActivity implements View.OnClickListener {

    // 打印

    //订单信息
    private TextView tv_customStore;
    private TextView tv_customName;
    private TextView tv_customMobile;
    private TextView tv_orderCode;
    private TextView tv_createTime;
    private TextView tv_sendTime;
    private TextView tv_receiveTime;
    private TextView tv_payMethod;
    private TextView tv_remark;


    //商品列表
    private RecyclerView rv_goodslist;

    //金额
    private TextView tv_totalMoney;
    private TextView tv_sendFee;
    private TextView tv_directCutMoney;
    private TextView tv_couponMoney;
    private TextView tv_orderChaE;
    private TextView tv_shouldPay;
    private TextView tv_realPayMoney;

    //底部信息
    private TextView tv_printTime;
    private TextView tv_printer;

    private ScrollView sc_scroolview;

    private Button fragment_printorder;

    private PrintHelper printHelper;

    private OrderDetailsBean mOrderDetailBean;

    /**
     * The adapter holds this same list, so it is refilled in place and never reassigned.
     */
    private List<OrderDetailsBean.OrderDetailListBean> mList = new ArrayList<>();
    private PrintOrderAdapter printOrderAdapter;

    private TextView receiveTimeDesc;
    private TextView payMethodDesc;

    /**
     * Defaults to true when the extra is missing, which hides the payment rows.
     */
    private Boolean isNoPay;
    private String orderId;
    /**
     * Stays empty until the order details load; the print button sends whatever it holds at that
     * moment.
     */
    private String printJson = "";

    @Override
    protected void getView() {
        // 打印
        setTitle("打印信息");
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        isNoPay = getIntent().getBooleanExtra("isNoPay", true);
        orderId = getIntent().getStringExtra("orderId");

        tv_customStore = findViewById(R.id.customStore);
        tv_customName = findViewById(R.id.customName);
        tv_customMobile = findViewById(R.id.customMobile);
        tv_orderCode = findViewById(R.id.orderCode);
        tv_createTime = findViewById(R.id.createTime);
        tv_sendTime = findViewById(R.id.sendTime);
        tv_receiveTime = findViewById(R.id.receiveTime);
        tv_payMethod = findViewById(R.id.payMethod);
        receiveTimeDesc = findViewById(R.id.receiveTimeDesc);
        payMethodDesc = findViewById(R.id.payMethodDesc);

        if(isNoPay){
            tv_payMethod.setVisibility(View.GONE);
            tv_receiveTime.setVisibility(View.GONE);
            receiveTimeDesc.setVisibility(View.GONE);
            payMethodDesc.setVisibility(View.GONE);
        }

        rv_goodslist = findViewById(R.id.rv_goodslist);
        rv_goodslist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        printOrderAdapter = new PrintOrderAdapter(this, mList);
        rv_goodslist.setAdapter(printOrderAdapter);

        tv_totalMoney = findViewById(R.id.totalMoney);
        tv_sendFee = findViewById(R.id.sendFee);
        tv_directCutMoney = findViewById(R.id.directCutMoney);
        tv_orderChaE = findViewById(R.id.orderChaE);
        tv_shouldPay = findViewById(R.id.shouldPay);
        tv_printTime = findViewById(R.id.printTime);
        tv_printer = findViewById(R.id.printer);
        sc_scroolview = findViewById(R.id.sc_scrollview);
        tv_realPayMoney = findViewById(R.id.tv_realPayMoney);
        tv_couponMoney = findViewById(R.id.couponMoney);
        tv_remark = findViewById(R.id.remark);

        fragment_printorder = (Button) findViewById(R.id.fragment_printorder);
        fragment_printorder.setOnClickListener(this);
        // 打印
        initPrint();
        // 获取打印信息
        getDetails();
    }

    @Override
    protected void MyDestroy() {
        // Closes the PrintHelper created in initPrint.
        printHelper.close();
    }

    /**
     * 将返回结果（如蓝牙连接页面的结果）交给PrintHelper处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on, including the result of BLUETOOTH_REQUEST_CODE from initPrint.
        printHelper.onResultDeal(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_printorder:
                // The operator's name and mobile from ConfigUtil go out with the order JSON,
                // matching the printer label shown on screen.
                printHelper.printOrder(printJson
                        , ConfigUtil.getInstance().getString(ConfigUtil.name)
                        , ConfigUtil.getInstance().getString(ConfigUtil.mobile));
                break;
        }
    }

    private void setDataView(OrderDetailsBean orderDetailsBean) {
        Gson gson = new Gson();
        // The whole bean is serialized with Gson, so the printed data follows the server response
        // rather than the text views.
        printJson = gson.toJson(orderDetailsBean);

        mOrderDetailBean = orderDetailsBean;
        // A NullPointerException while setting these fields is only logged, and the list and
        // amounts below are still filled.
        try {
            //订单信息
            tv_customStore.setText(mOrderDetailBean.getShopName());
            tv_customName.setText(mOrderDetailBean.getCustomName());
            tv_customMobile.setText(mOrderDetailBean.getCustomMobile());
            tv_orderCode.setText(mOrderDetailBean.getOrderCode());
            tv_createTime.setText(mOrderDetailBean.getCreateTime());
            tv_receiveTime.setText(mOrderDetailBean.getReceiveTime());
            tv_sendTime.setText(mOrderDetailBean.getPreSendTime());
            tv_remark.setText(mOrderDetailBean.getCustomRequest());
            tv_payMethod.setText(mOrderDetailBean.getPatMethodName());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        //商品信息
        mList.clear();
        // addAll needs a non-null detail list; notifyDataSetChanged then redraws the rows.
        mList.addAll(mOrderDetailBean.getOrderDetailList());
        printOrderAdapter.notifyDataSetChanged();

        // Each amount shows "0.00" when the server leaves it null or empty.
        tv_totalMoney.setText(TextUtils.isEmpty(mOrderDetailBean.getGoodsMoney()) ? "0.00" : mOrderDetailBean.getGoodsMoney());
        tv_sendFee.setText(TextUtils.isEmpty(mOrderDetailBean.getPostFree()) ? "0.00" : mOrderDetailBean.getPostFree());
        tv_directCutMoney.setText(TextUtils.isEmpty(mOrderDetailBean.getGoodsDiscountMoney()) ? "0.00" : mOrderDetailBean.getGoodsDiscountMoney());
        tv_couponMoney.setText(TextUtils.isEmpty(mOrderDetailBean.getCouponMoney()) ? "0.00" : mOrderDetailBean.getCouponMoney());
        tv_orderChaE.setText(TextUtils.isEmpty(mOrderDetailBean.getUpdateSomeMoney()) ? "0.00" : mOrderDetailBean.getUpdateSomeMoney());
        tv_shouldPay.setText(TextUtils.isEmpty(mOrderDetailBean.getShouldPayMoney()) ? "0.00" : mOrderDetailBean.getShouldPayMoney());
        tv_realPayMoney.setText(!TextUtils.isEmpty(mOrderDetailBean.getRealPayMoney()) ?
                mOrderDetailBean.getRealPayMoney() : "0.00");

        // The print time shown is the moment the details loaded, not the moment of printing.
        tv_printTime.setText(TimeUtils.formatTime(System.currentTimeMillis()));
        String printer = ConfigUtil.getInstance().getString(ConfigUtil.name) + "(" + ConfigUtil.getInstance().getString(ConfigUtil.mobile) + ")";
        tv_printer.setText(printer);

        // Returns the view to the top once the content has changed.
        sc_scroolview.smoothScrollTo(0, 0);
    }

    /**
     * Registers PrintHelper's broadcast receiver first, then opens device selection with
     * BLUETOOTH_REQUEST_CODE. Its result comes back through onActivityResult.
     */
    private void initPrint() {
        printHelper = new PrintHelper(this);
        // 关于打印--------------------------------------绑定广播
        printHelper.RegistrationOfRadio();

        // 关于打印--------------------------------------连接蓝牙
        Intent mIntent = new Intent(this, MyBluetoothActivity.class);
        startActivityForResult(mIntent, Constant.BLUETOOTH_REQUEST_CODE);
    }

    /**
     * 获取订单详情
     */
    private void getDetails() {
        // On failure the server message is shown as a toast, the screen stays unfilled and
        // printJson stays empty.
        ApiManager.getOrderDetailInfo(orderId, new ApiManager.ReadDataCallBack<OrderDetailsBean>() {
            @Override
            public void onRequestSuccess(OrderDetailsBean data) {
                setDataView(data);
            }

            @Override
            public void onRequestFail(String msg) {
                ToastUtils.showShortToast(msg);
            }
        });
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_print_order;
    }
}
