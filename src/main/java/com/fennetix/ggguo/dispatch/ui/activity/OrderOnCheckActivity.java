/*
 * Drives a second check of one order: the server's current details are loaded, the user corrects
 * each line's weight or real count and the cut-off amount, the server recomputes the totals, and
 * then the check is submitted. getDetails fills the screen through setDataView, and each keyboard
 * confirm edits mList or tv_cutMoney and clears isRefreshed. The refresh button sends the edited
 * rows to refreshCheckOrder through formatCheckingJson, and a successful refresh sets isRefreshed
 * and redraws the screen from the server's answer. Submitting needs that flag and leads to
 * commitCheckOrder, which returns to MainActivity on success.
 */
package com.fennetix.ggguo.dispatch.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.base.BaseActivity;
import com.fennetix.ggguo.dispatch.manager.ApiManager;
import com.fennetix.ggguo.dispatch.model.OrderDetailsBean;
import com.fennetix.ggguo.dispatch.model.OrderOnCheckBean;
import com.fennetix.ggguo.dispatch.ui.adapter.OrderOnCheckAdapter;
import com.fennetix.ggguo.dispatch.util.DisplayUtils;
import com.fennetix.ggguo.dispatch.util.ToastUtils;
import com.fennetix.ggguo.dispatch.widget.ViewUtils;
import com.fennetix.ggguo.dispatch.widget.VirtualKeyboardView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单二次核单
 */

public class OrderOnCheckActivity extends BaseActivity implements View.OnClickListener {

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
    /**
     * Read once from the launching intent and passed to every server call (details, refresh and
     * confirm), so all three act on the same order.
     */
    private String orderId;
    private RecyclerView rl_order_details;
    private OrderOnCheckAdapter orderOnCheckAdapter;
    /**
     * Backing rows for the adapter and the source of the refresh request. It is refilled in place
     * rather than reassigned, because this instance is the one handed to the adapter.
     */
    private ArrayList<OrderDetailsBean.OrderDetailListBean> mList = new ArrayList<>();
    private TextView tv_totalMoney;
    private TextView tv_sendFee;
    private TextView tv_couponMoney;
    private TextView tv_directCutMoney;
    private TextView tv_orderChaE;
    private TextView tv_shouldPay;
    private TextView tv_cutMoney;
    private EditText tv_cutReason;
    private Button btn_refreshMoney;
    private Button btn_commitChecking;
    /**
     * Last details shown by setDataView, either from the first load or from the latest successful
     * refresh. It stays null if loading fails, and it is what the submit confirmation popup is
     * built from.
     */
    private OrderDetailsBean detailsBean;
    /**
     * Each initKeyBoard* call overwrites this and input, keyboard_idcard, gridView and valueList,
     * so keyBoardDismiss and the shared key listener always act on the keyboard opened last.
     */
    private Dialog bottomDialog;
    private EditText input;
    private TextView input_confirm;
    private VirtualKeyboardView keyboard_idcard;
    private GridView gridView;
    private ArrayList<Map<String, String>> valueList;
    /**
     * Gates the decimal key in onItemClickListener. It starts true and is set true again before
     * the cut-money keyboard opens.
     */
    private boolean isHavaDot = true;
    /**
     * Built once in getView. Shown by the refresh click and closed on every exit of the refresh: a
     * blank row, request success or request failure.
     */
    private ProgressDialog waitDialog;
    /**
     * False until a refresh succeeds. Any confirmed keyboard edit resets it, so the server must
     * recompute after every change before submit is allowed.
     */
    private boolean isRefreshed = false;

    @Override
    protected void getView() {
        setTitle("校正核单");
        setBackAndLeftTitle("").setOnClickListener(view -> {
            finish();
        });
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
        rl_order_details.setHasFixedSize(true);
        rl_order_details.setNestedScrollingEnabled(false);
        rl_order_details.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Both keyboard callbacks below receive the row's entity and adapter position, and they
        // write back into mList at that position.
        orderOnCheckAdapter = new OrderOnCheckAdapter(OrderOnCheckActivity.this, mList);
        rl_order_details.setAdapter(orderOnCheckAdapter);
        // updateCountClick edits the row's weight (afterWholePriceSize), and updateCountClick2
        // edits its integer real count.
        orderOnCheckAdapter.setOnItemClickListener(new OrderOnCheckAdapter.OnItemClickListener() {
            @Override
            public void updateCountClick(View view, int position, boolean isAdd, String count, OrderDetailsBean.OrderDetailListBean entity) {
                initKeyBoard(entity, position, count);
            }

            @Override
            public void updateCountClick2(View view, int position, boolean isAdd, String count, OrderDetailsBean.OrderDetailListBean entity) {
                initKeyBoard2(entity, position, count);
            }
        });
        tv_totalMoney = (TextView) findViewById(R.id.totalMoney);
        tv_sendFee = (TextView) findViewById(R.id.sendFee);
        tv_couponMoney = (TextView) findViewById(R.id.cuxiaoDiscount);
        tv_directCutMoney = (TextView) findViewById(R.id.tv_cutMoney);
        tv_orderChaE = (TextView) findViewById(R.id.orderChaE);
        tv_shouldPay = (TextView) findViewById(R.id.shouldPay);
        tv_cutMoney = (TextView) findViewById(R.id.cutMoney);
        tv_cutReason = (EditText) findViewById(R.id.cutReason);
        btn_refreshMoney = (Button) findViewById(R.id.refreshMoney);
        btn_commitChecking = (Button) findViewById(R.id.commitChecking);
        btn_refreshMoney.setOnClickListener(this);
        btn_commitChecking.setOnClickListener(this);
        tv_cutMoney.setOnClickListener(this);
        //等待弹窗
        initWaitDialog();
        // The wait dialog must exist before any refresh can be clicked, and the details request is
        // fired last, after every view it fills has been found.
        getDetails();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_order_on_check;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refreshMoney:
                // Shown here rather than inside formatCheckingJson. formatCheckingJson and both
                // refresh callbacks are the places that close it.
                if (waitDialog != null) {
                    waitDialog.show();
                }
                formatCheckingJson();
                break;
            case R.id.commitChecking:
                // Submitting is allowed only after a refresh has succeeded. isRefreshed is set in
                // refreshCheckOrder's success path and reset by every keyboard edit.
                if (isRefreshed) {
                    ViewUtils.initOrderCheckWindow(OrderOnCheckActivity.this, detailsBean, new ViewUtils.ConfirmDialogListener() {
                        @Override
                        public void confirm(View v, PopupWindow popupWindow) {
                            // The popup is closed before the confirm request starts, so a slow
                            // request cannot leave it open over the screen.
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            commitCheckOrder();
                        }
                    }).showAtLocation(tv_order_code, Gravity.CENTER, 0, 0);
                } else {
                    ToastUtils.showShortToast("请刷新金额，在提交核单");
                }
                break;
            case R.id.cutMoney:
                // Money may hold a decimal point, so the dot key is enabled before opening this
                // keyboard.
                isHavaDot = true;
                initKeyBoard3(tv_cutMoney.getText().toString().trim());
                break;
        }
    }

    private void initWaitDialog() {
        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage("刷新中,请稍后...");
        // The user can back out of the spinner, but the refresh request keeps running and its
        // callback still updates the screen.
        waitDialog.setCancelable(true);
        waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        waitDialog.setIndeterminate(true);
    }

    //自定义键盘
    private void initKeyBoard(OrderDetailsBean.OrderDetailListBean entity, final int position, String value) {
        // Opens a bottom-sheet dialog with the custom numeric keypad for a row's weight. On
        // confirm it stores the trimmed text as the row's afterWholePriceSize and redraws the
        // list.
        bottomDialog = new Dialog(this, R.style.AlertDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.layout_keyboard, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Forces the keypad to the full screen width in pixels so it spans the bottom of the
        // screen.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        //弹框的出场动画
        bottomDialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        bottomDialog.show();
        //虚拟键盘初始化
        input = contentView.findViewById(R.id.input);
        input_confirm = (TextView) contentView.findViewById(R.id.input_confirm);
        keyboard_idcard = contentView.findViewById(R.id.keyboard_idcard);
        input.setText(value);
        // The cursor starts after the pre-filled value, matching the keypad, which only appends or
        // deletes at the end.
        input.setSelection(value.length());
        input_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String weight = input.getText().toString().trim();
                // An empty entry only shows a toast. The dialog stays open and the row keeps its
                // old value.
                if (weight.equals("")) {
                    showToast("请输入数量");
                } else {
                    keyBoardDismiss();
                    // The flag is cleared before the row changes, so submit is blocked until the
                    // edited values have been refreshed.
                    isRefreshed = false;
                    entity.setAfterWholePriceSize(weight);
                    // The edited entity is written back at the same position and the whole list is
                    // redrawn to show the new weight.
                    mList.set(position, entity);
                    orderOnCheckAdapter.notifyDataSetChanged();
                }

            }
        });
        // API 10 and below hide the system keyboard with TYPE_NULL. Newer versions hide it for the
        // window and turn off show-on-focus by reflection, so only the custom keypad types into
        // input.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            input.setInputType(InputType.TYPE_NULL);
        } else {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                //反射禁止获取焦点时弹出系统键盘
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(input, false);
            } catch (Exception e) {
                // A reflection failure is only printed, so the dialog still works with the custom
                // keypad.
                e.printStackTrace();
            }
        }
        // 设置自定义的键盘
        valueList = keyboard_idcard.getValueList();
        // Every keypad instance shares one listener, which reads the current input and valueList
        // fields, so it types into this dialog's field.
        gridView = keyboard_idcard.getGridView();
        gridView.setOnItemClickListener(onItemClickListener);
    }

    //自定义键盘2(实际件数)
    private void initKeyBoard2(OrderDetailsBean.OrderDetailListBean entity, final int position, String value) {
        // Same dialog as initKeyBoard, but the confirmed text becomes the row's integer realCount
        // instead of its weight.
        bottomDialog = new Dialog(this, R.style.AlertDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.layout_keyboard, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        bottomDialog.show();
        //虚拟键盘初始化
        input = contentView.findViewById(R.id.input);
        input_confirm = (TextView) contentView.findViewById(R.id.input_confirm);
        keyboard_idcard = contentView.findViewById(R.id.keyboard_idcard);
        input.setText(value);
        input.setSelection(value.length());
        input_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String count = input.getText().toString().trim();
                if (count.equals("")) {
                    showToast("请输入数量");
                } else {
                    keyBoardDismiss();
                    isRefreshed = false;
                    // The typed text is rounded by DisplayUtils.roundHalfDown to zero places and
                    // then cast to int, which drops any remaining fraction. A row with realCount 2
                    // that the user edits to "3" ends with realCount 3.
                    int realCount = (int) DisplayUtils.roundHalfDown(count, 0);
                    entity.setRealCount(realCount);
                    mList.set(position, entity);
                    orderOnCheckAdapter.notifyDataSetChanged();
                }

            }
        });
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            input.setInputType(InputType.TYPE_NULL);
        } else {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                //反射禁止获取焦点时弹出系统键盘
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(input, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 设置自定义的键盘
        valueList = keyboard_idcard.getValueList();
        gridView = keyboard_idcard.getGridView();
        gridView.setOnItemClickListener(onItemClickListener);
    }

    //自定义键盘3(抹零)
    private void initKeyBoard3(String value) {
        // Same keypad for the order-level cut amount. Nothing is written to mList; the confirmed
        // text goes only into tv_cutMoney.
        bottomDialog = new Dialog(this, R.style.AlertDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.layout_keyboard, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        bottomDialog.show();
        //虚拟键盘初始化
        input = contentView.findViewById(R.id.input);
        input_confirm = (TextView) contentView.findViewById(R.id.input_confirm);
        keyboard_idcard = contentView.findViewById(R.id.keyboard_idcard);
        input.setText(value);
        input.setSelection(value.length());
        input_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cutMoney = input.getText().toString().trim();
                if (cutMoney.equals("")) {
                    showToast("请输入金额");
                } else {
                    keyBoardDismiss();
                    isRefreshed = false;
                    // tv_cutMoney holds the pending cut amount, and formatCheckingJson reads it
                    // back as goodsDiscountMoney on the next refresh.
                    tv_cutMoney.setText(cutMoney);
                }
            }
        });
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            input.setInputType(InputType.TYPE_NULL);
        } else {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                //反射禁止获取焦点时弹出系统键盘
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(input, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 设置自定义的键盘
        valueList = keyboard_idcard.getValueList();
        gridView = keyboard_idcard.getGridView();
        gridView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 虚拟键盘item点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0–8 and 10 append the key's "name" label from valueList, 9 is the decimal
            // point and 11 is backspace. Every branch rewrites the text and moves the cursor to
            // the end.
            if (position < 11 && position != 9) { // 点击0~9按钮
                String amount = input.getText().toString().trim();
                amount = amount + valueList.get(position).get("name");
                input.setText(amount);
                Editable ea = input.getText();
                input.setSelection(ea.length());
            } else {
                if (position == 9) { // 点击.
                    // At most one dot is allowed, so with input "3.5" this key does nothing.
                    if (isHavaDot) {
                        String amount = input.getText().toString().trim();
                        if (!amount.contains(".")) {
                            amount = amount + valueList.get(position).get("name");
                            input.setText(amount);
                            Editable ea = input.getText();
                            input.setSelection(ea.length());
                        }
                    }
                }
                if (position == 11) { // 点击退格键
                    String amount = input.getText().toString().trim();
                    // Backspace drops the last character, so "3.5" becomes "3.". On an empty field
                    // it does nothing.
                    if (amount.length() > 0) {
                        amount = amount.substring(0, amount.length() - 1);
                        input.setText(amount);
                        Editable ea = input.getText();
                        input.setSelection(ea.length());
                    }
                }
            }
        }
    };

    /**
     * 隐藏键盘
     */
    private void keyBoardDismiss() {
        // Closes only the dialog opened last, since bottomDialog points to the newest one.
        if (bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
    }

    /**
     * 格式化接口请求参数
     */
    private void formatCheckingJson() {
        // It is called from onClick, which is already on the UI thread, so the runnable runs at
        // once. Reading views and closing the dialog here is therefore on the right thread.
        OrderOnCheckActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<OrderOnCheckBean> orderList = new ArrayList<>();
                // Quantities are read from mList, which every row shows and the keyboards edit, so
                // rows that are not laid out are sent too.
                for (int i = 0; i < mList.size(); i++) {
                    String lastQuantity = mList.get(i).getAfterWholePriceSize();
                    // A blank weight on any row aborts the whole refresh before any request is
                    // made, and closes the wait dialog shown by onClick.
                    if (TextUtils.isEmpty(lastQuantity)) {
                        waitDialog.dismiss();
                        ToastUtils.showShortToast("请输入实际重量后再重试");
                        return;
                    }
                    // Only 斤 rows show a real count; the others send 0.
                    int readCount = "斤".equals(mList.get(i).getPriceUnit()) ? mList.get(i).getRealCount() : 0;
                    // The row id is turned into a String for OrderOnCheckBean.
                    String detailId = mList.get(i).getId() + "";
                    orderList.add(new OrderOnCheckBean(detailId, lastQuantity, readCount));
                }
                Gson gson = new Gson();
                // Each row becomes one array element. A 斤 row with id 17, weight "2.5" and
                // realCount 3 yields an element built from ("17", "2.5", 3), and an empty mList
                // sends "[]".
                String orderCheckJson = gson.toJson(orderList);
                // The cut amount and its reason are sent as the raw trimmed text of their views,
                // with no number check here.
                String goodsDiscountMoney = tv_cutMoney.getText().toString().trim();
                String goodsDiscountDesc = tv_cutReason.getText().toString().trim();
                refreshCheckOrder(orderCheckJson, goodsDiscountMoney, goodsDiscountDesc);
            }
        });
    }

    private void setDataView(OrderDetailsBean detailsBean) {
        // Kept so the submit popup shows the most recent server figures.
        this.detailsBean = detailsBean;
        tv_order_code.setText(detailsBean.getOrderCode());
        tv_create_time.setText(detailsBean.getCreateTime());
        tv_receive_time.setText(detailsBean.getPreSendTime());
        tv_staff_name.setText(detailsBean.getStaffName() + detailsBean.getStaffMobile());
        // Only an exactly empty request string is replaced by "无".
        tv_note.setText("".equals(detailsBean.getCustomRequest()) ? "无" : detailsBean.getCustomRequest());
        tv_shop_name.setText(detailsBean.getShopName());
        tv_custom_mobile.setText(detailsBean.getCustomName() + "(" + detailsBean.getCustomMobile() + ")");
        tv_receipt_time.setText(detailsBean.getCustomDispatchTime());
        tv_receive_address.setText(detailsBean.getReceiveAddress());
        // Rows are replaced wholesale by the server's list, so any local edits not yet refreshed
        // are lost when this runs after a refresh.
        mList.clear();
        mList.addAll(detailsBean.getOrderDetailList());
        orderOnCheckAdapter.notifyDataSetChanged();
        // Each money figure falls back to "0.00" when empty; otherwise it is formatted by
        // DisplayUtils.formatDoule.
        if (TextUtils.isEmpty(detailsBean.getGoodsMoney())) {
            tv_totalMoney.setText("0.00");
        } else {
            tv_totalMoney.setText(DisplayUtils.formatDoule(detailsBean.getGoodsMoney()));
        }
        if (TextUtils.isEmpty(detailsBean.getPostFree())) {
            tv_sendFee.setText("0.00");
        } else {
            tv_sendFee.setText(DisplayUtils.formatDoule(detailsBean.getPostFree()));
        }
        if (TextUtils.isEmpty(detailsBean.getCouponMoney())) {
            tv_couponMoney.setText("0.00");
        } else {
            tv_couponMoney.setText(DisplayUtils.formatDoule(detailsBean.getCouponMoney()));
        }
        if (TextUtils.isEmpty(detailsBean.getGoodsDiscountMoney())) {
            tv_directCutMoney.setText("0.00");
        } else {
            tv_directCutMoney.setText(DisplayUtils.formatDoule(detailsBean.getGoodsDiscountMoney()));
        }
        if (TextUtils.isEmpty(detailsBean.getUpdateSomeMoney())) {
            tv_orderChaE.setText("0.00");
        } else {
            tv_orderChaE.setText(DisplayUtils.formatDoule(detailsBean.getUpdateSomeMoney()));
        }
        if (TextUtils.isEmpty(detailsBean.getShouldPayMoney())) {
            tv_shouldPay.setText("0.00");
        } else {
            tv_shouldPay.setText(DisplayUtils.formatDoule(detailsBean.getShouldPayMoney()));
        }
        // The editable cut amount gets the server's unformatted text, unlike tv_directCutMoney
        // above. The cut-money keyboard starts from that text.
        tv_cutMoney.setText(detailsBean.getGoodsDiscountMoney());
        tv_cutReason.setText(detailsBean.getGoodsDiscountDesc());
    }

    private void getDetails() {
        // On failure only a toast appears. mList stays empty and detailsBean stays null, and
        // submit remains blocked because isRefreshed is false.
        ApiManager.getOrderDetailInfo(orderId, new ApiManager.ReadDataCallBack<OrderDetailsBean>() {
            @Override
            public void onRequestSuccess(OrderDetailsBean data) {
                setDataView(data);
            }

            @Override
            public void onRequestFail(String message) {
                ToastUtils.showShortToast(message);
            }
        });
    }

    /**
     * 刷新核单
     */
    private void refreshCheckOrder(String detilListJsonStr, String goodsDiscountMoney, String goodsDiscountDesc) {
        // The server recomputes the order from the edited rows and returns new details, which
        // replace everything on screen.
        ApiManager.getSecondCheckRefresh(orderId, detilListJsonStr, goodsDiscountMoney, goodsDiscountDesc, new ApiManager.ReadDataCallBack<OrderDetailsBean>() {
            @Override
            public void onRequestSuccess(OrderDetailsBean orderDetailsBean) {
                // Only a successful refresh enables submit and recolours the button. On failure
                // the dialog closes with the server's message and the flag is unchanged.
                isRefreshed = true;
                btn_commitChecking.setBackgroundColor(getResources().getColor(R.color.yellow));
                // The screen is redrawn after the flag is set. Editing any value again clears the
                // flag, and the yellow button colour is left as it is.
                setDataView(orderDetailsBean);
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
            }

            @Override
            public void onRequestFail(String message) {
                // The server's message is shown and the screen keeps the user's edits, so the
                // refresh can be retried.
                ToastUtils.showShortToast(message);
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
            }
        });
    }

    /**
     * 提交核单
     */
    public void commitCheckOrder() {
        // Only the order id is sent, so the server applies the values from the last successful
        // refresh. Edits made after that refresh are blocked by isRefreshed before this call.
        ApiManager.getSecondCheckConfirm(orderId, new ApiManager.ReadDataCallBack<OrderDetailsBean>() {
            @Override
            public void onRequestSuccess(OrderDetailsBean orderDetailsBean) {
                showToast("提交成功");
                // Reopens MainActivity with the refresh action and mCurrentItem 2, then closes
                // this screen so Back does not return to a submitted check.
                Intent intent = new Intent(OrderOnCheckActivity.this, MainActivity.class);
                intent.setAction("com.fennetix.ggguo.dispatch.refresh");
                intent.putExtra("mCurrentItem", 2);
                startActivity(intent);
                OrderOnCheckActivity.this.finish();
            }

            @Override
            public void onRequestFail(String message) {
                // On failure the screen stays open with isRefreshed still set, so the user can
                // confirm again.
                showToast(message);
            }
        });
    }


    @Override
    protected void MyDestroy() {

    }
}
