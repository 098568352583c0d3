/*
 * Shows one order's amounts, lets the courier pick a coupon, and then collects payment in cash or
 * by scanning a customer's Alipay code. getView binds the views and reads the order code from the
 * "orderId" extra, then getDetail loads the order and setDisplayData fills in the amounts. If the
 * order is flagged isGoToPay, the coupon row is locked; otherwise the coupon list is fetched and
 * its first entry is preselected. Pressing pay runs checkUsedCoupon, which may ask for
 * confirmation, submits the coupons with useCoupon, and opens SelectPayView. The choice made there
 * leads to the cash dialog or to the scanner, whose result comes back through onActivityResult
 * into scanPayment.
 */
package com.fennetix.ggguo.dispatch.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.base.BaseActivity;
import com.fennetix.ggguo.dispatch.manager.ApiManager;
import com.fennetix.ggguo.dispatch.model.CouponTemp;
import com.fennetix.ggguo.dispatch.model.OrderInfo;
import com.fennetix.ggguo.dispatch.util.DisplayUtils;
import com.fennetix.ggguo.dispatch.util.ToastUtils;
import com.fennetix.ggguo.dispatch.widget.ViewUtils;
import com.fennetix.ggguo.dispatch.widget.view.SelectPayView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrivilegeOrderActivity extends BaseActivity implements View.OnClickListener, SelectPayView.SelectPayInterface {

    private TextView tv_shopName, tv_orderCode, tv_ordermoney, tv_rangemoney, tv_aftervouchingmoney, tv_freight, tv_privilege_direct, tv_youhuiquan, tv_costmoney;
    private Button fukuan;
    private LinearLayout container;

    private OrderInfo mOrderInfoBean;
    private String orderCode;
    private String postManId;
    /**
     * youhuijine is the sum of the three coupon amounts, and realPayMoney is parsed from the order
     * detail; the displayed cost is usually realPayMoney minus youhuijine.
     */
    private double youhuijine, realPayMoney;

    /**
     * Set from the order detail, and only the string "1" makes it true. When true, the coupon row
     * cannot be opened and the pay button goes straight to the payment options without submitting
     * coupons.
     */
    private boolean isGoToPay;//已支付，则不可以使用红包优惠

    /**
     * Stays -1 until onSelectPay stores the chosen type. It is read again after scanning to choose
     * the payment channel.
     */
    private int payType = -1;
    private SelectPayView mSelectPayView;


    /**
     * Request code for the scanner screen. It must differ from the coupon picker codes 1000, 1100
     * and 1200, because onActivityResult tells results apart only by this code.
     */
    private final int CAMERA_QUEST_CODE = 2;
    private ProgressDialog waitDialog;

    /**
     * Both permissions are requested together before the scanner opens, and RxPermissions reports
     * granted only if every one of them is granted.
     */
    private static final String[] permissionsGroup = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
    };

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_privilege_order;
    }

    @Override
    protected void getView() {
        setTitle("选择优惠券");
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        container = findViewById(R.id.container);
        fukuan = findViewById(R.id.fukuan);
        tv_shopName = findViewById(R.id.tv_shopName);
        tv_orderCode = findViewById(R.id.tv_orderCode);


        tv_ordermoney = findViewById(R.id.tv_ordermoney);//订单金额
        tv_rangemoney = findViewById(R.id.tv_rangemoney);//改单金额
        tv_aftervouchingmoney = findViewById(R.id.tv_aftervouchingmoney);//优惠后金额
        tv_freight = findViewById(R.id.tv_freight);//运费
        tv_privilege_direct = findViewById(R.id.tv_privilege_direct);//直接优惠
        tv_youhuiquan = findViewById(R.id.tv_youhuiquan);//优惠券
        tv_costmoney = findViewById(R.id.tv_costmoney);//实际花费
        fukuan.setOnClickListener(this);

        tv_youhuiquan.setOnClickListener(this);

        // This order code is used by every server call in the activity: detail, coupon list,
        // coupon binding, scan payment and cash payment.
        orderCode = getIntent().getStringExtra("orderId");

        mSelectPayView = new SelectPayView(this);
        mSelectPayView.setInterface(this);
        initWaitDialog();

        // Called after all views are bound, because its success callback writes into them through
        // setDisplayData.
        getDetail();
    }

    @Override
    protected void MyDestroy() {
        // Closes the payment selector if it is still open when this teardown hook runs.
        if (mSelectPayView.isShowing()) {
            mSelectPayView.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fukuan:
                checkUsedCoupon();
                break;
            case R.id.tv_youhuiquan:
                //选择优惠券
                if (couponCount == 0) {
                    showToast("暂无券可用");
                } else {
                    Intent intentPrivilege = new Intent(this, PrivilegeActivity.class);
                    // The current choice and the usable list go to the picker, and the answer
                    // comes back under request code 1000 with result code 1001.
                    intentPrivilege.putExtra("chooseMonry", couponMoney);
                    intentPrivilege.putExtra("chooseId", couponId);
                    intentPrivilege.putExtra("useable", (Serializable) useableData);
                    startActivityForResult(intentPrivilege, 1000);
                }

                break;
        }
    }

    /**
     * The sentinel "-1" means no coupon is chosen and "0" means a zero amount. The money strings
     * are later added with Double.parseDouble, so they must always hold numeric text.
     */
    private List<CouponTemp> useableData = new ArrayList<CouponTemp>();
    private List<CouponTemp> productData = new ArrayList<CouponTemp>();
    private List<CouponTemp> specialData = new ArrayList<CouponTemp>();
    private int couponCount = 0;
    private String couponId = "-1";
    private String couponMoney = "0";
    private int couponProductCount = 0;
    private String couponProductId = "-1";
    private String couponProductMoney = "0";
    private int couponSpecialCount = 0;
    private String couponSpecialId = "-1";
    private String couponSpecialMoney = "0";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1001 updates the selection. Other results leave the current coupon
        // strings as they are, although the cost is still recalculated below.
        if(requestCode == 1000 && resultCode == 1001) {
            couponMoney = data.getStringExtra("chooseMonry");
            couponId = data.getStringExtra("chooseId");
            // Either value being a sentinel means nothing was chosen, so the row shows the count
            // the picker reports instead of an amount.
            if(couponMoney.equals("0") || couponId.equals("-1")) {
                int youhuiquanCount = data.getIntExtra("youhuiquanCount",0);
                if(youhuiquanCount == 0) {
                    tv_youhuiquan.setText("暂无券可用");
                } else {
                    tv_youhuiquan.setText("有" + youhuiquanCount + "张可用");
                }
            } else {
                // For example, a returned amount of "5" shows the deducted amount as "已选：-"
                // followed by the formatted 5 and "元".
                tv_youhuiquan.setText("已选：-" + DisplayUtils.formatDoule(couponMoney) + "元");
            }
        }
        if(requestCode == 1100 && resultCode == 1001) {
            couponProductMoney = data.getStringExtra("chooseMonry");
            couponProductId = data.getStringExtra("chooseId");
            if(couponProductMoney.equals("0") || couponProductId.equals("-1")) {
            } else {
            }
        }
        if(requestCode == 1200 && resultCode == 1001) {
            couponSpecialMoney = data.getStringExtra("chooseMonry");
            couponSpecialId = data.getStringExtra("chooseId");
            if(couponSpecialMoney.equals("0") || couponSpecialId.equals("-1")) {
            } else {
            }
        }

        if (CAMERA_QUEST_CODE == requestCode) {
            // With no result intent or no extras, nothing happens and the payment selector stays
            // as it was.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (mSelectPayView.isShowing()) {
                    mSelectPayView.dismiss();
                }

                String result = bundle.getString("result");
                // The payment type chosen before scanning decides the channel: WECHAT sends "wx"
                // and ALIPAY sends "ali". Any other value ignores the scanned code.
                if (payType == SelectPayView.WECHAT) {
                    scanPayment("wx", result);
                } else if (payType == SelectPayView.ALIPAY) {
                    scanPayment("ali", result);
                }
            }
        } else {
            // Runs for every request code other than the scanner's. For example, with couponMoney
            // "5", the other two amounts "0" and realPayMoney 30.0, youhuijine is 5.0 and the cost
            // shows the formatted 25.0.
            youhuijine = Double.parseDouble(couponMoney) + Double.parseDouble(couponProductMoney) + Double.parseDouble(couponSpecialMoney);
            tv_costmoney.setText(DisplayUtils.formatDoule(realPayMoney - youhuijine) + "元");
        }
    }
    private void initWaitDialog() {
        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage("收款中,请稍后...");
        // The dialog can be cancelled while the request is still running, and cancelling does not
        // stop the request.
        waitDialog.setCancelable(true);
        waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        waitDialog.setIndeterminate(true);
    }
    private void checkUsedCoupon() {
        if(!isGoToPay) {
            // The warning appears only when product or special coupons exist but none of that kind
            // is chosen. The counts come from setDataAboutCoupon.
            if((couponProductCount > 0 && couponProductId.equals("-1")) || (couponSpecialCount > 0 && couponSpecialId.equals("-1"))) {
                PopupWindow popupWindow = ViewUtils.initDialogWindow(this, "支付提醒", "您还有优惠券未使用，是否确认支付?", "确认", "取消", new ViewUtils.ConfirmDialogListener() {
                    @Override
                    public void confirm(View v, PopupWindow popupWindow) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        useCoupon();
                    }
                }, new ViewUtils.CancleDialogListener() {
                    @Override
                    public void cancle(View v, PopupWindow popupWindow) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
                popupWindow.showAtLocation(container, Gravity.CENTER, 0, 0);
            } else {
                // No unused coupon kinds remain, so the coupons are submitted without asking.
                useCoupon();
            }
        } else {
            // For orders already flagged to pay, coupons are not submitted again; the payment
            // options open directly.
            goToPay();
        }
    }
    private void goToPay() {
        mSelectPayView.show();
    }
    /**
     * 显示订单详情
     */
    private void setDisplayData() {
        postManId = mOrderInfoBean.getDispatchManId();
        // The courier id read just above is passed on with scan payments.
        isGoToPay = "1".equals(mOrderInfoBean.isGoToPay);
        tv_shopName.setText(mOrderInfoBean.shopName);
        tv_orderCode.setText(mOrderInfoBean.orderCode);
        tv_ordermoney.setText(mOrderInfoBean.orderMoney+"元");//订单金额
        // An empty change amount, or exactly "0.0", is shown as "0元"; any other text is shown as
        // it is.
        if (TextUtils.isEmpty(mOrderInfoBean.updateSomeMoney)) {
            tv_rangemoney.setText("0元");//改单金额
        } else {
            tv_rangemoney.setText("0.0".equals(mOrderInfoBean.updateSomeMoney) ? "0元" :  mOrderInfoBean.updateSomeMoney + "元");//改单金额
        }
        tv_aftervouchingmoney.setText(mOrderInfoBean.shouldPayMoney+"元");//优惠后金额
        tv_freight.setText(mOrderInfoBean.postFree+"元");//运费
        // An empty discount string is shown as "0".
        tv_privilege_direct.setText(("".equals(mOrderInfoBean.goodsDiscountMoney) ? "0" : mOrderInfoBean.goodsDiscountMoney) + "元");//直接优惠

        // An empty coupon amount becomes "0" so that the later Double.parseDouble calls succeed.
        couponMoney = mOrderInfoBean.couponMoney.isEmpty() ? "0" : mOrderInfoBean.couponMoney;
        // This amount is shown unformatted here; later updates pass it through
        // DisplayUtils.formatDoule.
        realPayMoney = Double.parseDouble(mOrderInfoBean.realPayMoney);
        tv_costmoney.setText(realPayMoney + "元");//实际花费

        //更新页面显示，1.选过的优惠券 2.可用的优惠券及数量
        if(isGoToPay) {
            // A locked order shows its bound coupon; any other order loads coupons so that the
            // user can choose one.
            updateData();
        } else {
            toJiaZaiCoupon();
        }
    }

    private void updateData() {
        // Removing the listener stops the row from opening the picker for an order that is already
        // flagged.
        tv_youhuiquan.setOnClickListener(null);
        tv_youhuiquan.setText("已绑定：-" + couponMoney + "元");//优惠券
        // youhuijine is recalculated, but the cost shown here is realPayMoney with nothing
        // subtracted.
        youhuijine = Double.parseDouble(couponMoney) + Double.parseDouble(couponProductMoney) + Double.parseDouble(couponSpecialMoney);
        tv_costmoney.setText(DisplayUtils.formatDoule(realPayMoney) + "元");
    }

    private void setDataAboutCoupon() {
        // The first usable coupon is preselected. For example, if the first entry has couponMoney
        // "10", the cost becomes realPayMoney minus 10.
        couponCount =  useableData.size();
        if(couponCount > 0) {
            couponMoney = useableData.get(0).couponMoney;
            couponId = useableData.get(0).id;
            tv_youhuiquan.setText("已选：-" + DisplayUtils.formatDoule(couponMoney) + "元");
        } else {
            // Only the amount is reset here; couponId keeps whatever value it held before.
            couponMoney = "0";
            tv_youhuiquan.setText("暂无券可用");
        }
        // Product and special amounts are set to "0" in both branches. Only their counts matter,
        // and checkUsedCoupon reads them.
        couponProductCount = productData.size();
        if(couponProductCount > 0) {
            couponProductMoney = "0";
        } else {
            couponProductMoney = "0";
        }
        couponSpecialCount = specialData.size();
        if(couponSpecialCount > 0) {
            couponSpecialMoney = "0";
        } else {
            couponSpecialMoney = "0";
        }
        youhuijine = Double.parseDouble(couponMoney) + Double.parseDouble(couponProductMoney) + Double.parseDouble(couponSpecialMoney);
        tv_costmoney.setText(DisplayUtils.formatDoule(realPayMoney - youhuijine) + "元");
    }
    /**
     * 获取订单详情
     **/
    private void getDetail() {
        // The request completes asynchronously. A failure shows only the error text, and the order
        // fields stay empty.
        ApiManager.GetOrderDetail(orderCode, new ApiManager.ReadDataCallBack<OrderInfo>() {
            @Override
            public void onRequestSuccess(OrderInfo result) {
                mOrderInfoBean = result;
                setDisplayData();
            }

            @Override
            public void onRequestFail(String errMsg) {
                showToast(errMsg);
            }
        });
    }
    private void toJiaZaiCoupon() {
        ApiManager.CouponList(orderCode, new ApiManager.ReadDataCallBack<List<CouponTemp>>() {
            @Override
            public void onRequestSuccess(List<CouponTemp> result) {
                // The server's list replaces the current usable list, which is then passed to the
                // picker.
                useableData = result;
                setDataAboutCoupon();
            }

            @Override
            public void onRequestFail(String errMsg) {
                showToast(errMsg);
            }
        });
    }
    private void useCoupon() {
        // All three coupon ids are sent, with "-1" for each kind that has none chosen. The payment
        // options open only after the server accepts the coupons.
        ApiManager.UsedCoupon(orderCode, couponId, couponProductId, couponSpecialId, new ApiManager.ReadDataCallBack<String>() {
            @Override
            public void onRequestSuccess(String result) {
                goToPay();
            }

            @Override
            public void onRequestFail(String errMsg) {
                showToast(errMsg);
            }
        });
    }

    /**
     * 扫码付款
     * payChannel = ali
     * payChannel = wx
     */
    public void scanPayment(String payChannel, String authCode) {
        // The dialog is dismissed on both outcomes; on success the activity then finishes.
        if (waitDialog != null) {
            // The wait dialog appears before the request starts, and each callback below closes
            // it.
            waitDialog.show();
        }
        // payChannel is "wx" or "ali", and authCode is the text the scanner returned under
        // "result".
        ApiManager.MerchantScanPay(payChannel, postManId, orderCode, authCode, new ApiManager.ReadDataCallBack<String>() {
            @Override
            public void onRequestSuccess(String result) {
                showToast("付款成功");
                Intent intent = new Intent(PrivilegeOrderActivity.this, MainActivity.class);
                intent.setAction("com.fennetix.ggguo.dispatch.refresh");
                // On success MainActivity is opened with the refresh action and mCurrentItem 3,
                // whereas cash collection passes 2.
                intent.putExtra("mCurrentItem", 3);
                startActivity(intent);
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                finish();
            }

            @Override
            public void onRequestFail(String errMsg) {
                showToast(errMsg);
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
            }
        });
    }

    /**
     * 展示现金付款弹窗
     */
    private void showCashPayDialog() {
        // The selector is closed first so that the confirmation popup is the only window shown
        // over the screen.
        if (mSelectPayView.isShowing()) {
            mSelectPayView.dismiss();
        }
        PopupWindow popupWindow = ViewUtils.initDialogWindow(this, "收款提醒", "是否确认现金收款？", "确定", "取消", new ViewUtils.ConfirmDialogListener() {
            @Override
            public void confirm(View v, PopupWindow popupWindow) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // The cash request runs only after the user confirms.
                orderToCashPay();
            }
        }, new ViewUtils.CancleDialogListener() {
            @Override
            public void cancle(View v, PopupWindow popupWindow) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.showAtLocation(container, Gravity.CENTER, 0, 0);
    }

    /**
     * 现金收款
     */
    private void orderToCashPay() {
        // No wait dialog is shown for cash collection. On failure the error text is shown and the
        // activity stays open.
        ApiManager.CashPayment(orderCode, new ApiManager.ReadDataCallBack<String>() {
            @Override
            public void onRequestSuccess(String result) {
                showToast("现金收款成功");
                Intent intent = new Intent(PrivilegeOrderActivity.this, MainActivity.class);
                intent.setAction("com.fennetix.ggguo.dispatch.refresh");
                intent.putExtra("mCurrentItem", 2);
                startActivity(intent);
                finish();
            }

            @Override
            public void onRequestFail(String errMsg) {
                showToast(errMsg);

            }
        });
    }

    private void requestCodeQRCodePermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The callback runs once with the combined result of the request.
        rxPermissions.request(permissionsGroup).subscribe(granted -> {
            if (granted) { // 在android 6.0之前会默认返回true
                // payType picks the "type" extra sent to the scanner; any other payType opens
                // nothing even when the permissions are granted.
                if (payType == SelectPayView.WECHAT) {
                    Intent openCameraIntent = new Intent(getActivity(), OrderCollectActivity.class);
                    openCameraIntent.putExtra("type", "WECHAT");
                    startActivityForResult(openCameraIntent, CAMERA_QUEST_CODE);
                } else if (payType == SelectPayView.ALIPAY) {
                    Intent openCameraIntent = new Intent(getActivity(), OrderCollectActivity.class);
                    openCameraIntent.putExtra("type", "ALIPAY");
                    startActivityForResult(openCameraIntent, CAMERA_QUEST_CODE);
                }
            } else {
                // When any permission is refused, a toast asks the user to enable it in the system
                // settings.
                Toast.makeText(this, "如需使用，去设置权限那打开", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onSelectPay(int PayType) {
        // The type is stored before branching, because the scanner result handled in
        // onActivityResult reads payType to choose the channel.
        payType = PayType;
        //付款
        if (PayType == SelectPayView.CASH) {
            // Cash first closes the selector and then asks for confirmation before calling the
            // server.
            showCashPayDialog();
        } else if (PayType == SelectPayView.WECHAT) {
            //1.选择微信付款
            ToastUtils.showShortToast("敬请期待!");
        } else if (PayType == SelectPayView.ALIPAY) {
            //支付宝付款
            requestCodeQRCodePermissions();
        }
    }
}
