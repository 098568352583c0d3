/*
 * Lets the user pick one coupon or none and returns the choice to the caller with result code
 * 1001. The caller passes the current money and id and the usable coupons. The header checkbox
 * stands for using no coupon. Checking it returns money "0", id "-1" and the coupon count, while
 * tapping a coupon row returns that coupon's money and id; both paths finish at once.
 */
package com.fennetix.ggguo.dispatch.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.base.BaseActivity;
import com.fennetix.ggguo.dispatch.model.CouponTemp;
import com.fennetix.ggguo.dispatch.ui.adapter.PrivilegeAdapter;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeActivity extends BaseActivity {

    private View headerView;
    private PrivilegeAdapter adapter;

    //带过来的信息
    private String chooseMonry = "";
    private String chooseId = "";
    private List<CouponTemp> useable = new ArrayList<CouponTemp>();
    private ListView lv_quan;
    private CheckBox cb_choose;


    @Override
    protected void MyDestroy() {

    }

    @Override
    protected void getView() {
        setTitle("优惠券（单选）");
        setBackAndLeftTitle("").setOnClickListener(v -> finish());

        // 抬头和适配器
        headerView = View.inflate(this, R.layout.item_quan_header, null);
        cb_choose = (CheckBox) headerView.findViewById(R.id.cb_choose);

        lv_quan = (ListView) findViewById(R.id.lv_quan);
        lv_quan.addHeaderView(headerView); // 抬头后面加入数据列表

        initData();
        initAdapter();
    }

    private void initData() {
        // chooseMonry and chooseId must be present, since equals is called on them below; useable
        // is read as a serialized list.
        chooseMonry = getIntent().getStringExtra("chooseMonry");
        chooseId = getIntent().getStringExtra("chooseId");
        useable = (List<CouponTemp>) getIntent().getSerializableExtra("useable");
        // 1.头部是否被默认选中---------------------------------
        if (chooseMonry.equals("0") || chooseId.equals("-1")) {
            // The box is set before its listener is attached, so the initial state neither returns
            // a result nor closes the screen.
            cb_choose.setChecked(true);
        } else {
            cb_choose.setChecked(false);
        }
        // 1.1选中后，返回不使用优惠券并关闭界面
        cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking does nothing; only checking returns the no-coupon choice.
                if (isChecked) {
                    Intent intent = new Intent();
                    intent.putExtra("chooseMonry", "0");
                    intent.putExtra("chooseId", "-1");
                    // useable.size() needs the "useable" extra to be present.
                    intent.putExtra("youhuiquanCount", useable.size());
                    setResult(1001, intent); // 返回时的结果码
                    finish();
                }
            }
        });

    }

    /**
     * 初始可选优惠券数据
     */
    private void initAdapter() {
        // The adapter gets the current chooseId along with the coupons.
        adapter = new PrivilegeAdapter(PrivilegeActivity.this, chooseId);
        lv_quan.setAdapter(adapter);
        adapter.setData(useable);
        lv_quan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 是头部，数据位置需减1
                if (useable != null && useable.size() > 0 && position > 0) {
                    int pos = position - 1;
                    // This result carries no youhuiquanCount, unlike the no-coupon result.
                    chooseMonry = useable.get(pos).couponMoney;
                    chooseId = useable.get(pos).id;
                    Intent intent = new Intent();
                    intent.putExtra("chooseMonry", chooseMonry);
                    intent.putExtra("chooseId", chooseId);
                    setResult(1001, intent); // 返回时的结果码
                    finish();
                }
            }
        });
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_quan;
    }

}
