/*
 * Fills the rows of a print list, one item_on_print row per order detail bean, with no click
 * handling. Each row shows name, counts, prices and the price unit in four labels, then the actual
 * quantity and final cost. The actual-quantity block is made visible on every bind, and when the
 * actual quantity is null or empty both actual fields show "?". The list is held by reference and
 * getItemCount treats null as empty.
 */
package com.fennetix.ggguo.dispatch.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.model.OrderDetailsBean;
import com.fennetix.ggguo.dispatch.util.DisplayUtils;

import java.util.List;

public class PrintOrderAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Not copied and never replaced here, so the caller's own changes show up on the next bind.
     */
    private List<OrderDetailsBean.OrderDetailListBean> datas;

    public PrintOrderAdapter(Context context, List<OrderDetailsBean.OrderDetailListBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_on_print, parent, false);
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OrderDetailsBean.OrderDetailListBean bean = datas.get(position);
        OrderHolder orderHolder = (OrderHolder) holder;
        orderHolder.GoodsName.setText(bean.getGoodsName());
        orderHolder.GoodsWeight.setText(bean.getGoodsWholeCount());
        orderHolder.WholePriceSize.setText(bean.getWholePriceSize());
        orderHolder.ggguoPrice.setText(DisplayUtils.formatDoule(bean.getGgguoPrice()));
        orderHolder.PriceUnit.setText(bean.getPriceUnit());
        orderHolder.countdanwei.setText(bean.getPriceUnit());
        orderHolder.countdanwei2.setText(bean.getPriceUnit());
        orderHolder.WholeggguoPrice.setText(DisplayUtils.formatDoule(bean.getWholeGgguoPrice()));
        orderHolder.CostMoney.setText(DisplayUtils.formatDoule(bean.getCostMoney()));
        orderHolder.BuyCount.setText(bean.getBuyCount()+"");
        orderHolder.countNum.setText(bean.getBuyCount()+"");

        // Set on each bind; no code in this adapter hides the block, so every row shows it.
        orderHolder.layshiji.setVisibility(View.VISIBLE);
        // Null and "" both give "?", while a value such as "12.5" is shown as given.
        if(!TextUtils.isEmpty(bean.getAfterWholePriceSize())){
            orderHolder.AfterWholePriceSize.setText(bean.getAfterWholePriceSize());
        }else{
            orderHolder.AfterWholePriceSize.setText("?");
        }

        orderHolder.AfterPriceUnit.setText(bean.getPriceUnit());
        // The cost follows the quantity test, so both actual fields show values or both show "?".
        if(!TextUtils.isEmpty(bean.getAfterWholePriceSize())){
            orderHolder.AfterCostMoney.setText(bean.getAfterCostMoney());
        }else{
            orderHolder.AfterCostMoney.setText("?");
        }

    }


    @Override
    public int getItemCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    /**
     * Holds the child views of one item_on_print row, looked up once per inflated row.
     */
    public class OrderHolder extends RecyclerView.ViewHolder {
        private View itemView;
        //订单商品
        TextView GoodsName;
        TextView GoodsWeight;
        TextView ggguoPrice;
        TextView WholeggguoPrice;
        TextView WholePriceSize;
        TextView CostMoney;
        TextView PriceUnit;
        TextView BuyCount;
        TextView countNum;
        TextView countdanwei,countdanwei2;
        //布局实际数量
        LinearLayout layshiji;
        //实际重量单位  和，最终成交价
        TextView AfterWholePriceSize;
        TextView AfterPriceUnit;
        TextView AfterCostMoney;


        public OrderHolder(View ivew) {
            super(ivew);
            this.itemView = ivew;
            GoodsName = (TextView) ivew.findViewById(R.id.GoodsName);
            GoodsWeight = (TextView) ivew.findViewById(R.id.GoodsWeight);
            ggguoPrice = (TextView) ivew.findViewById(R.id.GgguoPrice);
            WholeggguoPrice = (TextView) ivew.findViewById(R.id.WholeGgguoPrice);
            WholePriceSize = (TextView) ivew.findViewById(R.id.WholePriceSize);
            CostMoney = (TextView) ivew.findViewById(R.id.CostMoney);
            PriceUnit = (TextView) ivew.findViewById(R.id.PriceUnit);
            BuyCount = (TextView) ivew.findViewById(R.id.BuyCount);
            countNum = (TextView) ivew.findViewById(R.id.countNum);

            countdanwei = (TextView) ivew.findViewById(R.id.countdanwei);
            countdanwei2 = (TextView) ivew.findViewById(R.id.countdanwei2);

            layshiji = (LinearLayout) ivew.findViewById(R.id.layshiji);

            AfterWholePriceSize = (TextView) ivew.findViewById(R.id.AfterWholePriceSize);
            AfterPriceUnit = (TextView) ivew.findViewById(R.id.AfterPriceUnit);
            AfterCostMoney = (TextView) ivew.findViewById(R.id.AfterCostMoney);
        }
    }

}
