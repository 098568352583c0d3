/*
 * Shows the payment screen from layout activity_pay_ment, with a title and a back control that
 * finishes it, and does no cleanup on destroy.
 */
package com.fennetix.ggguo.dispatch.ui.activity;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.base.BaseActivity;

public class PaymentActivity extends BaseActivity {

    @Override
    protected void MyDestroy() {

    }

    @Override
    protected void getView() {
        setTitle("支付");
        setBackAndLeftTitle("").setOnClickListener(v -> finish());
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_pay_ment;
    }
}
