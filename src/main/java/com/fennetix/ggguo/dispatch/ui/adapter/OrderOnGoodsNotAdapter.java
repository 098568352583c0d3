/*
 * Lists OrderItems in item_no_goods_not rows, showing each good's name and the difference between
 * its current count and its bought count. setData refills the list passed to the constructor and
 * redraws every row; a null list reads as no rows. Rows take no clicks.
 */
package com.fennetix.ggguo.dispatch.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.model.OrderItem;

import java.util.List;

public class OrderOnGoodsNotAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Same object the caller passed, so setData changes the caller's list as well.
     */
    private List<OrderItem> datas;

    public OrderOnGoodsNotAdapter(Context context, List<OrderItem> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setData(List<OrderItem> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_no_goods_not, parent, false);
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderItem bean = datas.get(position);
        OrderHolder orderHolder = (OrderHolder) holder;
        orderHolder.tv_goodName.setText(bean.getGoodsName());
        // The difference is not clamped: current 10 and bought 7 show "3", while current 5 and
        // bought 8 show "-3".
        orderHolder.tv_remain_num.setText((bean.getCurrentCount()-bean.getBuyCount())+"");  //出库数-实际数量 = 搁置数量
    }


    @Override
    public int getItemCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    /**
     * tv_goodName is bound to the goodName id, not to an id matching its field name.
     */
    public class OrderHolder extends RecyclerView.ViewHolder {
        private View itemView;
        //订单商品
        TextView tv_goodName;
        TextView tv_remain_num;

        public OrderHolder(View ivew) {
            super(ivew);
            this.itemView = ivew;
            tv_goodName = (TextView) ivew.findViewById(R.id.goodName);
            tv_remain_num = (TextView) ivew.findViewById(R.id.tv_remain_num);

        }
    }

}
