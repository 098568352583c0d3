/*
 * Shows the goods of an outbound order in item_on_goods rows, with unit price, whole-package
 * price, a total computed from the package count and the bought count, and a finished mark once
 * the current count equals the bought count. setData replaces the contents of the list given to
 * the constructor and redraws every row, while getItemCount counts a null list as empty. A long
 * press on a row hands the view and its position to the onItemLongClick listener, which must be
 * set before then.
 */
package com.fennetix.ggguo.dispatch.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.model.OrderItem;
import com.fennetix.ggguo.dispatch.util.DisplayUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 出库单商品列表
 */
public class OrderOnGoodsAdapter extends RecyclerView.Adapter {


    private Context context;
    /**
     * Kept by reference; setData clears and refills this same object, so the caller's list changes
     * too, and it must not be null when setData runs.
     */
    private List<OrderItem> datas;

    public OrderOnGoodsAdapter(Context context, List<OrderItem> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setData(List<OrderItem> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        // Rebinds every visible row, since the adapter does not track which items changed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_on_goods, parent, false);
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OrderItem bean = datas.get(position);
        OrderHolder orderHolder = (OrderHolder) holder;
        orderHolder.goodsName.setText(bean.getGoodsName());
        orderHolder.ggguoPrice.setText(DisplayUtils.formatDoule(bean.getggguoPrice()));
        orderHolder.priceUnit.setText(bean.getPriceUnit());
        orderHolder.WholeggguoPrice.setText(DisplayUtils.formatDoule(bean.getWholeggguoPrice()));
        orderHolder.WholePriceSize.setText(bean.getWholePriceSize());
        orderHolder.goodsWeight.setText(bean.getGoodsWholeCount());
        // getGoodsWholeCount() must be a number string, because parseDouble throws on null or
        // non-numeric text. The product is exact decimal: "2.5" with BuyCount 4 shows "10.0" and
        // "0.1" with BuyCount 3 shows "0.3".
        double Wholecount=Double.parseDouble(bean.getGoodsWholeCount());
        int BuyCount=bean.getBuyCount();
        orderHolder.countzongjia.setText(BigDecimal.valueOf(Wholecount).multiply(BigDecimal.valueOf(BuyCount)).toPlainString());
        orderHolder.countdanwei.setText(bean.getPriceUnit());
        orderHolder.costMoney.setText(DisplayUtils.formatDoule(bean.getCostMoney()));

        orderHolder.current_count.setText(bean.getCurrentCount()+"");
        orderHolder.BuyCount.setText(bean.getBuyCount()+"");
        orderHolder.countNum.setText(bean.getBuyCount()+"");
        // Only exact equality checks the box: current 5 of bought 5 is checked, while 4 of 5 and 6
        // of 5 are both unchecked.
        if(bean.getCurrentCount()==bean.getBuyCount()){
            orderHolder.cb_isFinished.setImageResource(R.mipmap.checkbox_checked);
        }else{
            orderHolder.cb_isFinished.setImageResource(R.mipmap.checkbox_uncheck);
        }

        // TextUtils.isEmpty is true for null and for "", so either shows "?".
        if(!TextUtils.isEmpty(bean.getAfterWholePriceSize())){
            orderHolder.AfterWholePriceSize.setText(bean.getAfterWholePriceSize());
        }else{
            orderHolder.AfterWholePriceSize.setText("?");
        }

        orderHolder.AfterPriceUnit.setText(bean.getPriceUnit());
        // The cost test keys on AfterWholePriceSize, not on the cost, so actual quantity and final
        // cost always both show values or both show "?".
        if(!TextUtils.isEmpty(bean.getAfterWholePriceSize())){
            orderHolder.AfterCostMoney.setText(bean.getAfterCostMoney());
        }else{
            orderHolder.AfterCostMoney.setText("?");
        }

        // A fresh listener is set on every bind, so a recycled row reports the position it was
        // last bound to.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // onItemLongClick must have been set, as it is called without a null check.
                onItemLongClick.delCountClick(v,position);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

    }


    @Override
    public int getItemCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    /**
     * Holds the child views of one item_on_goods row, looked up once in the constructor.
     */
    public class OrderHolder extends RecyclerView.ViewHolder {
        private View itemView;
        TextView goodsName;
        TextView ggguoPrice,priceUnit,current_count,countdanwei,countzongjia;
        TextView WholeggguoPrice;
        TextView WholePriceSize, BuyCount, goodsWeight;
        TextView costMoney;
        TextView countNum;
        ImageView cb_isFinished;

        LinearLayout layshiji;
        TextView AfterWholePriceSize,AfterPriceUnit,AfterCostMoney;

        public OrderHolder(View ivew) {
            super(ivew);
            this.itemView = ivew;
            goodsName = (TextView) ivew.findViewById(R.id.goodsName);
            cb_isFinished= (ImageView) ivew.findViewById(R.id.cb_isFinished);
            ggguoPrice = (TextView) ivew.findViewById(R.id.ggguoPrice);
            priceUnit = (TextView) ivew.findViewById(R.id.priceUnit);
            WholeggguoPrice = (TextView) ivew.findViewById(R.id.WholeggguoPrice);
            WholePriceSize = (TextView) ivew.findViewById(R.id.WholePriceSize);
            BuyCount = (TextView) ivew.findViewById(R.id.BuyCount);
            current_count = (TextView) ivew.findViewById(R.id.current_count);

            goodsWeight = (TextView) ivew.findViewById(R.id.goodsWeight);
            countNum = (TextView) ivew.findViewById(R.id.countNum);
            countdanwei = (TextView) ivew.findViewById(R.id.countdanwei);
            countzongjia = (TextView) ivew.findViewById(R.id.countzongjia);
            costMoney = (TextView) ivew.findViewById(R.id.costMoney);

            layshiji = (LinearLayout) ivew.findViewById(R.id.layshiji);

            AfterWholePriceSize = (TextView) ivew.findViewById(R.id.AfterWholePriceSize);
            AfterPriceUnit = (TextView) ivew.findViewById(R.id.AfterPriceUnit);
            AfterCostMoney = (TextView) ivew.findViewById(R.id.AfterCostMoney);

        }
    }

    /**
     * Null until setOnItemLongClick runs.
     */
    private  onItemLongClick onItemLongClick;

    public void setOnItemLongClick(onItemLongClick onItemLongClick) {
        this.onItemLongClick = onItemLongClick;
    }

    /**
     * delCountClick receives the long-pressed row view and the position it was bound to.
     */
    public interface onItemLongClick {
        void delCountClick(View view, int position);
    }

}
