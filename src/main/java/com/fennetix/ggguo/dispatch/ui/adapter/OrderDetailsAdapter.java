/*
 * Renders the line items of one order in a RecyclerView, one item_on_details row per
 * OrderDetailListBean. The list and the order status are fixed at construction, and the status
 * decides for every row whether the block of after-adjustment values is shown. Each bind fills the
 * holder's cached views from the bean and computes the line total from unit price and quantity.
 */
package com.fennetix.ggguo.dispatch.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.model.OrderDetailsBean;
import com.fennetix.ggguo.dispatch.util.DisplayUtils;

import java.util.List;

public class OrderDetailsAdapter extends RecyclerView.Adapter {

    private List<OrderDetailsBean.OrderDetailListBean> datas;
    private Context context;
    /**
     * Order-level status shared by all rows; only the values 3 and 4 reveal the rl_real_price
     * block.
     */
    private int orderStatus;


    public OrderDetailsAdapter(Context context, List<OrderDetailsBean.OrderDetailListBean> datas, int orderStatus) {
        this.context = context;
        // The caller's list is held by reference, so changes made to it appear only after a notify
        // call on this adapter.
        this.datas = datas;
        this.orderStatus = orderStatus;
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_on_details, parent, false);
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final OrderDetailsBean.OrderDetailListBean orderDetailListBean = datas.get(position);
        OrderHolder orderHolder = (OrderHolder) holder;
        orderHolder.tv_goods_name.setText(orderDetailListBean.getGoodsName());
        orderHolder.tv_unit_price.setText("¥" + DisplayUtils.formatDoule(orderDetailListBean.getWholeGgguoPrice()));
        orderHolder.tv_unit_format.setText(orderDetailListBean.getWholePriceSize());
        orderHolder.tv_unit_count.setText(orderDetailListBean.getBuyCount() + "");
        // The unit price string is parsed and multiplied by the count, and the raw double text
        // goes to formatDoule: "12.5" × 3 passes "37.5", while "0.1" × 3 passes
        // "0.30000000000000004". A null or non-numeric price makes parseDouble throw.
        orderHolder.tv_total_money.setText("¥" + DisplayUtils.formatDoule("" + Double.parseDouble(orderDetailListBean.getWholeGgguoPrice()) * orderDetailListBean.getBuyCount()));

        if (orderStatus == 3 || orderStatus == 4) {
            orderHolder.rl_real_price.setVisibility(View.VISIBLE);
            // The unit price reads as value + "元/" + unit and the size as value + unit; for
            // example a value of 8 with unit kg shows "8元/kg".
            orderHolder.tv_after_whole_price_unit.setText(orderDetailListBean.getAfterWholePriceUnit() + "元/" + orderDetailListBean.getPriceUnit());
            orderHolder.tv_after_whole_price_size.setText(orderDetailListBean.getAfterWholePriceSize() + orderDetailListBean.getPriceUnit());
            orderHolder.tv_after_cost_money.setText("¥" +  DisplayUtils.formatDoule( orderDetailListBean.getAfterCostMoney() ));
        } else {
            // Visibility is set in both branches, so a row never relies on the layout's default
            // for this block.
            orderHolder.rl_real_price.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (datas == null)
            return 0;
        return datas.size();
    }

    /**
     * Caches each row's child views once at creation so that binding does no findViewById lookups.
     */
    public class OrderHolder extends RecyclerView.ViewHolder {
        private View itemView;
        TextView tv_goods_name;
        TextView tv_unit_price;
        TextView tv_unit_format;
        TextView tv_unit_count;
        TextView tv_total_money;
        RelativeLayout rl_real_price;
        TextView tv_after_whole_price_unit;
        TextView tv_after_whole_price_size;
        TextView tv_after_cost_money;

        public OrderHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_goods_name = this.itemView.findViewById(R.id.tv_goods_name);
            tv_unit_price = this.itemView.findViewById(R.id.tv_unit_price);
            tv_unit_format = this.itemView.findViewById(R.id.tv_unit_format);
            tv_unit_count = this.itemView.findViewById(R.id.tv_unit_count);
            tv_total_money = this.itemView.findViewById(R.id.tv_total_money);
            rl_real_price = this.itemView.findViewById(R.id.rl_real_price);
            tv_after_whole_price_unit = this.itemView.findViewById(R.id.tv_after_whole_price_unit);
            tv_after_whole_price_size = this.itemView.findViewById(R.id.tv_after_whole_price_size);
            tv_after_cost_money = this.itemView.findViewById(R.id.tv_after_cost_money);
        }
    }


}
