/*
 * Backs a ListView of coupons, drawing each CouponTemp as an item_quan_useable row and showing the
 * status image only on the coupon whose id equals chooseId. setData copies the given coupons into
 * the adapter's own list and redraws. getView reuses recycled rows through a ViewHolder stored as
 * the view's tag, so child lookups happen once per inflated row.
 */
package com.fennetix.ggguo.dispatch.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.model.CouponTemp;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater inflater;
    /**
     * Owned by the adapter and empty at first, so getCount is 0 until setData runs.
     */
    private List<CouponTemp> quanDatas = new ArrayList<>();
    /**
     * An empty id marks no coupon; the one-argument constructor keeps it empty.
     */
    private String chooseId = "";

    public PrivilegeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    public PrivilegeAdapter(Context context, String chooseId) {
        this.context = context;
        this.chooseId = chooseId;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<CouponTemp> data) {
        this.quanDatas.clear();
        // Inserting at index 0 of the just-cleared list keeps the order of data; a null data
        // throws.
        this.quanDatas.addAll(0, data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return quanDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return quanDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it does not stay with a coupon when the data is
        // replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no recycled view, and the holder then rides on it
        // as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_quan_useable, null);
            holder = new ViewHolder();
            holder.CouponMoney = (TextView) convertView.findViewById(R.id.tv_CouponMoney);
            holder.CouponName = (TextView) convertView.findViewById(R.id.tv_CouponName);
            holder.EndTime = (TextView) convertView.findViewById(R.id.tv_EndTime);
            holder.LeastOrderMoney = (TextView) convertView.findViewById(R.id.tv_LeastOrderMoney);
            holder.HowGet = (TextView) convertView.findViewById(R.id.tv_HowGet);
            holder.Status = (ImageView) convertView.findViewById(R.id.iv_Status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CouponTemp item = quanDatas.get(position);

        // Amounts get "元" appended: couponMoney 10 shows "10元" and leastOrderMoney 50 shows
        // "单个订单满50元".
        holder.CouponMoney.setText(item.couponMoney + "元");
        holder.CouponName.setText(item.couponName);
        holder.EndTime.setText(item.endTime);
        holder.LeastOrderMoney.setText("单个订单满" + item.leastOrderMoney+"元");
        holder.HowGet.setText(item.sendMethod);

        // isEmpty covers null and "", so either leaves every mark hidden; INVISIBLE keeps the
        // image's space so rows stay aligned.
        if (!TextUtils.isEmpty(chooseId)) {
            if (chooseId.equals(item.id)) {
                holder.Status.setVisibility(View.VISIBLE);
            } else {
                holder.Status.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.Status.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the child views of one coupon row between getView calls.
     */
    class ViewHolder {
        private TextView CouponMoney, CouponName, EndTime, LeastOrderMoney, HowGet;
        private ImageView Status;
    }

}
