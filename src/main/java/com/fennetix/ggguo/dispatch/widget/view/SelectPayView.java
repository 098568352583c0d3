/*
 * Dialog that offers three payment choices and reports the one tapped as an int code to a
 * SelectPayInterface. A tap does not close the dialog, so the receiver has to dismiss it.
 */
package com.fennetix.ggguo.dispatch.widget.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fennetix.ggguo.dispatch.R;

/**
 * 选择支付方式
 */

public class SelectPayView extends AlertDialog implements View.OnClickListener {

    private TextView tv_shop_scan_payment;
    private TextView tv_alipay_payment;
    private TextView tv_shop_cash;
    private SelectPayInterface mSelectPayInterface;

    /**
     * Codes passed to onSelectPay, one for each option; callers compare against these constants.
     */
    public final static int WECHAT = 50;

    public final static int ALIPAY = 100;

    public final static int CASH = 150;
    /**
     * Starts at 0 and keeps the last recognised choice between taps.
     */
    private int payType=0;
    public SelectPayView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_view);
        tv_shop_scan_payment =  findViewById(R.id.tv_shop_scan_payment);
        tv_alipay_payment = findViewById(R.id.tv_alipay_payment);
        tv_shop_scan_payment.setOnClickListener(this);
        tv_alipay_payment.setOnClickListener(this);

        tv_shop_cash = findViewById(R.id.tv_shop_cash);
        tv_shop_cash.setOnClickListener(this);
    }

    /**
     * May be set before or after showing; while it is null, taps only update payType.
     */
    public void setInterface(SelectPayInterface mSelectPayInterface) {
        this.mSelectPayInterface=mSelectPayInterface;
    }

    public interface SelectPayInterface {
        void onSelectPay(int payType);
    }


    @Override
    public void onClick(View view) {
        // Each option's view id maps to its code, for example the cash row gives CASH (150).
        switch (view.getId()) {
            case R.id.tv_shop_scan_payment: //微信
                payType = WECHAT;
                break;
            case R.id.tv_alipay_payment:
                payType= ALIPAY;
                break;
            case R.id.tv_shop_cash:
                payType =CASH;
                break;
        }


        if(mSelectPayInterface!=null)
            mSelectPayInterface.onSelectPay(payType);
    }
}
