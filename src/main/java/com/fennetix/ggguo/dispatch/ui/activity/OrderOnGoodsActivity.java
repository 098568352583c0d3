/*
 * Loads one order's details from the server, shows its header fields and lists its goods so they
 * can be loaded by scanning and then submitted. The goods list comes either from the server
 * response or from local database rows saved under this order's id. That list is what the adapter
 * shows, what the scan screen receives and what the commit check and JSON payload read. getView
 * must run first: it reads the order id and calls getDetails, whose callback creates the adapter
 * that onActivityResult, row clearing and deleteGoods later use. Submitting deletes the local rows
 * and returns to MainActivity.
 */
package com.fennetix.ggguo.dispatch.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.base.BaseActivity;
import com.fennetix.ggguo.dispatch.database.OrderItemUtils;
import com.fennetix.ggguo.dispatch.manager.ApiManager;
import com.fennetix.ggguo.dispatch.model.OrderDetailsBean;
import com.fennetix.ggguo.dispatch.model.OrderItem;
import com.fennetix.ggguo.dispatch.model.OrderOnCheckBean;
import com.fennetix.ggguo.dispatch.ui.adapter.OrderOnGoodsAdapter;
import com.fennetix.ggguo.dispatch.ui.adapter.OrderOnGoodsNotAdapter;
import com.fennetix.ggguo.dispatch.util.ToastUtils;
import com.fennetix.ggguo.dispatch.widget.ViewUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class OrderOnGoodsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the launching intent; it keys the local database rows (stored in each item's
     * order-code field) and every server call made here.
     */
    private String orderId;
    /**
     * orderCode and storeName stay null until setDataView runs, and are only passed to the popup
     * listing goods that are not fully loaded.
     */
    private String orderCode;
    private String storeName;
    private TextView tv_order_code;//订单编号
    private TextView tv_order_status;//订单状态
    private TextView tv_create_time;//订单创建时间
    private TextView tv_staff_name;//配送员信息
    private TextView tv_receive_time;//要求配送时间
    private TextView tv_note;//备注
    private TextView tv_shop_name;//报货单位
    private TextView tv_custom_mobile;//报货电话
    private TextView tv_receive_address;//收货地址
    private TextView tv_receipt_time;//收货时间
    private RecyclerView rl_order_details;//商品详情
    private LinearLayout ll_commit;//提交
    private OrderDetailsBean detailsBean;
    /**
     * Working goods list: built or reloaded in setDataView, shown by the adapter, sent to the scan
     * screen, checked before commit and serialized on submit.
     */
    private ArrayList<OrderItem> mList = new ArrayList<>();
    /**
     * Reused buffer that checkListBeforeCommit refills with mismatched items and onActivityResult
     * refills with the scanned list.
     */
    private List<OrderItem> mListNot = new ArrayList<>();
    private OrderOnGoodsAdapter orderOnGoodsAdapter;
    private OrderOnGoodsNotAdapter orderOnGoodsNotAdapter;

    /**
     * Both permissions are requested together, so the subscriber in requestCodeQRCodePermissions
     * gets one combined result that is true only if both are granted.
     */
    private static final String[] permissionsGroup = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
    };

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_order_on_goods;
    }

    @Override
    protected void getView() {
        setTitle("扫码上货");
        setBackAndLeftTitle("").setOnClickListener(v -> finish());
        // Clicks on the action button go to onClick, which handles the iv_action id.
        setActionBtn(R.mipmap.icon_get_ercode).setOnClickListener(this);
        // Must be read before getDetails, since the detail request and the database lookup both
        // use it.
        orderId = getIntent().getStringExtra("orderId");
        tv_order_code = findViewById(R.id.tv_order_code);
        tv_order_status = findViewById(R.id.tv_order_status);
        tv_create_time = findViewById(R.id.tv_create_time);
        tv_receive_time = findViewById(R.id.tv_receive_time);
        tv_staff_name = findViewById(R.id.tv_staff_name);
        tv_note = findViewById(R.id.tv_note);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        tv_custom_mobile = findViewById(R.id.tv_custom_mobile);
        tv_receipt_time = findViewById(R.id.tv_receipt_time);
        tv_receive_address = findViewById(R.id.tv_receive_address);
        rl_order_details = findViewById(R.id.rl_order_details);
        rl_order_details.setHasFixedSize(true);
        // With nested scrolling off, the list does not take part in nested scrolling with an
        // enclosing scroll container.
        rl_order_details.setNestedScrollingEnabled(false);
        rl_order_details.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        ll_commit = findViewById(R.id.ll_commit);
        ll_commit.setOnClickListener(this);
        // Called last so that setDataView finds every view already bound when the response
        // arrives.
        getDetails();
    }

    @Override
    protected void MyDestroy() {

    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        // Only the scan button and the commit bar are handled; any other id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.iv_action://跳转二维码页面
                //二维码获取相机权限
                requestCodeQRCodePermissions();
                break;
            case R.id.ll_commit://提交
                // When every item is fully loaded, a plain confirm dialog is shown. Otherwise a
                // popup lists the items left in mListNot by the check. Confirming in either dialog
                // submits.
                if (checkListBeforeCommit()) {
                    ViewUtils.initDialogWindow(OrderOnGoodsActivity.this, "蜂果供", "是否确认上货？", "确认", "取消", new ViewUtils.ConfirmDialogListener() {
                        @Override
                        public void confirm(View v, PopupWindow confirmPw) {
                            // The dialog is closed before the submit starts, so it is gone whether
                            // the request succeeds or fails.
                            if (confirmPw != null && confirmPw.isShowing()) {
                                confirmPw.dismiss();
                            }
                            formatCheckingJson();
                        }
                    }, new ViewUtils.CancleDialogListener() {
                        @Override
                        public void cancle(View v, PopupWindow cancelPw) {
                            if (cancelPw != null && cancelPw.isShowing()) {
                                cancelPw.dismiss();
                            }
                        }
                    }).showAtLocation(tv_order_code, Gravity.CENTER, 0, 0);
                } else {
                    ViewUtils.initOnGoodsWindow(OrderOnGoodsActivity.this, orderCode, storeName, mListNot, orderOnGoodsNotAdapter, new ViewUtils.ConfirmDialogListener() {
                        @Override
                        public void confirm(View v, PopupWindow confirmPw) {
                            if (confirmPw != null && confirmPw.isShowing()) {
                                confirmPw.dismiss();
                            }
                            formatCheckingJson();
                        }
                    }).showAtLocation(tv_order_code, Gravity.CENTER, 0, 0);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the startActivityForResult call in requestCodeQRCodePermissions;
        // a cancelled result changes nothing.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // Assumes RESULT_OK always comes with extras holding "list". The adapter was built
                // on the field mList, so setData below refills the field with the scanned result.
                ArrayList<OrderItem> scannedList = data.getExtras().getParcelableArrayList("list");
                mListNot.clear();
                mListNot.addAll(scannedList);
                // orderOnGoodsAdapter is created in setDataView, so a result arriving before the
                // details load would find it null.
                orderOnGoodsAdapter.setData(mListNot);
            }
        }
    }

    private void requestCodeQRCodePermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // If permission is denied, only a long toast pointing to the settings is shown and the
        // scan screen is not opened.
        rxPermissions.request(permissionsGroup).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    Intent intent = new Intent(OrderOnGoodsActivity.this, OrderScanGoodsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    // The scan screen receives the current items together with the order id, and
                    // returns its list under the same key.
                    bundle.putParcelableArrayList("list", mList);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                } else {
                    Toast.makeText(OrderOnGoodsActivity.this, "如需使用，去设置权限那打开", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //检查商品是否已经上货
    public boolean checkListBeforeCommit() {
        // Items are compared by count. For example, buyCount 5 with currentCount 3 is collected,
        // while 5 with 5 is not. An empty mList collects nothing and returns true.
        mListNot.clear();
        for (OrderItem item : mList) {
            if (item.getCurrentCount() != item.getBuyCount()) {
                mListNot.add(item);
            }
        }
        if (mListNot.size() <= 0) {
            return true;
        }
        return false;
    }

    //格式化一次检验提交的商品详情列表，
    private void formatCheckingJson() {
        // This is called from dialog confirm callbacks on the UI thread, where runOnUiThread runs
        // the Runnable at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<OrderOnCheckBean> onCheckBeanList = new ArrayList<>();
                // Values are taken from mList, which every row shows, so rows that are not laid
                // out are sent too.
                for (int i = 0; i < mList.size(); i++) {
                    String realWeight = mList.get(i).getAfterWholePriceSize();
                    // One empty weight aborts the whole submit. With three items and the second
                    // one blank, a toast is shown and no request is sent.
                    if (TextUtils.isEmpty(realWeight)) {
                        ToastUtils.showShortToast("请输入实际重量后再重试");
                        return;
                    }
                    // Concatenating with an empty string turns the id into a string of its value.
                    String id = "" + mList.get(i).getId();
                    // The same count fills both count fields.
                    int loadedCount = mList.get(i).getCurrentCount();
                    onCheckBeanList.add(new OrderOnCheckBean(id, realWeight, loadedCount, "", loadedCount));
                }
                // Gson writes the list as a JSON array of OrderOnCheckBean objects, which is sent
                // as one string parameter.
                String orderDetailBeanJson = new Gson().toJson(onCheckBeanList);
                checkOrder(orderDetailBeanJson);
            }
        });
    }

    /**
     * Resets one item to nothing loaded, then writes the same three values to its database row,
     * matched by goods id and order id. The in-memory fields are changed before the database
     * write, so they stay reset even when the write throws and the failure toast shows.
     */
    private void deleteGoods(OrderItem orderItem) {
        try {
            orderItem.setCurrentCount(0);
            orderItem.setAfterWholePriceSize("0");
            orderItem.setAfterCostMoney("0");
            ContentValues cv = new ContentValues();
            cv.put("currentCount", orderItem.getCurrentCount());
            // afterCostMoney was just set to "0", so the null fallback also yields "0".
            cv.put("afterCostMoney", orderItem.getAfterCostMoney() != null ? orderItem.getAfterCostMoney() : "0");
            cv.put("afterWholePriceSize", orderItem.getAfterWholePriceSize());
            // Only reached after the server has accepted the clear in recordClear, so the local
            // reset follows the server state.
            OrderItemUtils.updateItem(orderItem.getGoodsId(), orderId, cv);
            orderOnGoodsAdapter.notifyDataSetChanged();
            showToast("清除上货成功,请重新上货");
        } catch (Exception e) {
            e.printStackTrace();
            showToast("清除上货失败,请重试");
        }

    }

    private void setDataView(OrderDetailsBean orderDetailsBean) {
        detailsBean = orderDetailsBean;
        orderCode = orderDetailsBean.getOrderCode();
        storeName = orderDetailsBean.getShopName();
        tv_order_code.setText(orderDetailsBean.getOrderCode());
        tv_create_time.setText(orderDetailsBean.getCreateTime());
        tv_receive_time.setText(orderDetailsBean.getPreSendTime());
        // Name and mobile are joined with no separator between them.
        tv_staff_name.setText(orderDetailsBean.getStaffName() + orderDetailsBean.getStaffMobile());
        // Only an exact empty string becomes "无". A null request is not equal to "" and is passed
        // to setText as is.
        tv_note.setText("".equals(orderDetailsBean.getCustomRequest()) ? "无" : orderDetailsBean.getCustomRequest());
        tv_shop_name.setText(orderDetailsBean.getShopName());
        tv_custom_mobile.setText(orderDetailsBean.getCustomName() + "(" + orderDetailsBean.getCustomMobile() + ")");
        tv_receipt_time.setText(orderDetailsBean.getCustomDispatchTime());
        tv_receive_address.setText(orderDetailsBean.getReceiveAddress());
        // With no saved rows for this order, items are built from the server detail with a loaded
        // count of 0 and a weight of "0", then saved. With saved rows, they are reloaded so that
        // loading progress survives leaving and reopening the screen.
        if (!OrderItemUtils.existsByOrderCode(orderId)) {
            for (OrderDetailsBean.OrderDetailListBean detail : orderDetailsBean.getOrderDetailList()) {
                OrderItem item = new OrderItem();
                item.setGoodsId("" + detail.getGoodsId());
                item.setGoodsName(detail.getGoodsName());
                item.setOrderCode(orderId);
                item.setggguoPrice(detail.getGgguoPrice());
                item.setPriceUnit(detail.getPriceUnit());
                item.setWholeggguoPrice(detail.getWholeGgguoPrice());
                item.setWholePriceSize(detail.getWholePriceSize());
                item.setBuyCount(detail.getBuyCount());
                item.setCurrentCount(0);
                item.setGoodsWholeCount(detail.getGoodsWholeCount());
                item.setCostMoney(detail.getCostMoney());
                // A missing after-cost value is stored as "0" so later database writes have a
                // value.
                item.setAfterCostMoney(detail.getAfterCostMoney() == null ? "0" : detail.getAfterCostMoney());
                item.setAfterWholePriceSize("0");
                item.setId("" + detail.getId());
                mList.add(item);
            }
            // If the insert fails, the error is only logged; the list is still shown from memory
            // but is not saved for the next visit.
            try {
                OrderItemUtils.insertList(this, mList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // This replaces the mList reference. Because the adapter is built after this line, it
            // receives the reloaded list.
            mList = OrderItemUtils.selectByOrderCode(orderId);
        }
        // A new adapter and long-press handler are created each time details are loaded.
        orderOnGoodsAdapter = new OrderOnGoodsAdapter(OrderOnGoodsActivity.this, mList);
        rl_order_details.setAdapter(orderOnGoodsAdapter);
        orderOnGoodsAdapter.setOnItemLongClick(new OrderOnGoodsAdapter.onItemLongClick() {
            @Override
            public void delCountClick(View v, int position) {
                // The position indexes mList. A row with nothing loaded has nothing to clear, so
                // the long press is ignored.
                OrderItem orderItem = mList.get(position);
                if (orderItem.getCurrentCount() <= 0) return;
                ViewUtils.initDialogWindow(OrderOnGoodsActivity.this, "蜂果供", "是否确认清空上货信息？", "确认", "取消", new ViewUtils.ConfirmDialogListener() {
                    @Override
                    public void confirm(View v, PopupWindow confirmPw) {
                        if (confirmPw != null && confirmPw.isShowing()) {
                            confirmPw.dismiss();
                        }
                        // Clearing goes to the server first; the local reset only happens in its
                        // success callback.
                        recordClear(orderItem);
                    }
                }, new ViewUtils.CancleDialogListener() {
                    @Override
                    public void cancle(View v, PopupWindow cancelPw) {
                        if (cancelPw != null && cancelPw.isShowing()) {
                            cancelPw.dismiss();
                        }
                    }
                }).showAtLocation(tv_order_code, Gravity.CENTER, 0, 0);
            }
        });
    }

    private void getDetails() {
        // On failure only a toast is shown, so the header stays blank, no list is shown and the
        // adapter is never created.
        ApiManager.getOrderDetailInfo(orderId, new ApiManager.ReadDataCallBack<OrderDetailsBean>() {
            @Override
            public void onRequestSuccess(OrderDetailsBean data) {
                setDataView(data);
            }

            @Override
            public void onRequestFail(String failContent) {
                ToastUtils.showShortToast(failContent);
            }
        });
    }

    private void checkOrder(String orderDetailBeanJson) {
        // The response body is not read. On success the local rows for this order are deleted,
        // with failures only logged, so the next visit rebuilds the list from the server.
        // MainActivity is then opened with the refresh action and mCurrentItem 1, and this screen
        // finishes.
        ApiManager.getFirstCheck(orderId, orderDetailBeanJson, new ApiManager.ReadDataCallBack<OrderDetailsBean>() {
            @Override
            public void onRequestSuccess(OrderDetailsBean data) {
                try {
                    OrderItemUtils.deleteItemByOrderCode(orderId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(OrderOnGoodsActivity.this, MainActivity.class);
                intent.setAction("com.fennetix.ggguo.dispatch.refresh");
                intent.putExtra("mCurrentItem", 1);
                startActivity(intent);
                finish();
            }

            @Override
            public void onRequestFail(String failContent) {
                // On failure the local rows are kept, so the loading progress stays available for
                // another try.
                ToastUtils.showShortToast(failContent);
            }
        });
    }

    private void recordClear(OrderItem orderItem) {
        // The server clears this goods id's scan record for the order; on failure the item keeps
        // its loaded count and a toast shows the reason.
        ApiManager.clearQRCode(orderId, orderItem.getGoodsId(), new ApiManager.ReadDataCallBack<String>() {
            @Override
            public void onRequestSuccess(String data) {
                deleteGoods(orderItem);
            }

            @Override
            public void onRequestFail(String failContent) {
                ToastUtils.showShortToast(failContent);
            }
        });
    }
}
