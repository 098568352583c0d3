/*
 * Shows the order detail lines of a reconciliation list, one item_on_check row per bean, and
 * reports taps on the two actual-quantity fields to a listener set from outside. The adapter keeps
 * the list it was given and reads it by position; getItemCount treats a null list as empty.
 * onCreateViewHolder builds an OrderHolder that looks each child view up once. onBindViewHolder
 * fills that holder from the bean and installs click handlers that pass the row position, the
 * shown text and the bean back through OnItemClickListener, so setOnItemClickListener has to be
 * called before the first tap.
 */
package com.fennetix.ggguo.dispatch.ui.adapter;

import android.content.Context;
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

/**
 * 对账
 */
public class OrderOnCheckAdapter extends RecyclerView.Adapter {

    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear on the next
     * bind; the adapter has no method of its own that replaces the data or notifies the view.
     */
    private List<OrderDetailsBean.OrderDetailListBean> datas;

    public OrderOnCheckAdapter(Context context, List<OrderDetailsBean.OrderDetailListBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving attachment to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_on_check, parent, false);
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared final so both click handlers below capture this same bean.
        final OrderDetailsBean.OrderDetailListBean bean = datas.get(position);
        // The cast holds because onCreateViewHolder only ever returns an OrderHolder.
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
        // BuyCount is an int turned into text by appending "", so a count of 12 shows "12" in both
        // labels.
        orderHolder.BuyCount.setText(bean.getBuyCount()+"");
        orderHolder.countNum.setText(bean.getBuyCount()+"");

        orderHolder.AfterWholePriceSize.setText(bean.getAfterWholePriceSize());
        // The same price unit goes to four labels on the row, so every unit shown on a row always
        // matches.
        orderHolder.AfterPriceUnit.setText(bean.getPriceUnit());
        orderHolder.AfterCostMoney.setText(bean.getAfterCostMoney());
        // getPriceUnit() must not be null here, since equals is called on it. Only rows priced per
        // 斤 fill the second count field with the real count; the others clear it.
        if (bean.getPriceUnit().equals("斤")){
            orderHolder.AfterWholePriceSize2.setText(bean.getRealCount()+"");
        }else{
            orderHolder.AfterWholePriceSize2.setText("");
        }

        // Read back from the view right after setText, so the handler gets the exact text this row
        // shows at bind time; the text is fixed until the row is bound again.
        final String totalCount = orderHolder.AfterWholePriceSize.getText().toString();
        orderHolder.AfterWholePriceSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first field always reports isAdd true.
                onItemClickListener.updateCountClick(v,position,true,totalCount,bean);
            }
        });

        // For a row not priced per 斤 this captures the empty string set just above.
        final String totalCount2 = orderHolder.AfterWholePriceSize2.getText().toString();
        orderHolder.AfterWholePriceSize2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second field always reports isAdd false.
                onItemClickListener.updateCountClick2(v,position,false,totalCount2,bean);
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
     * Holds the child views of one item_on_check row; a view whose id is missing from the layout
     * leaves its field null, and the bind that writes to it then fails.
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
        //单位为斤增加实际出库箱数
        LinearLayout layshiji2;
        TextView AfterWholePriceSize2,AfterPriceUnit2;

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

            layshiji2 = (LinearLayout) ivew.findViewById(R.id.layshiji2);
            AfterWholePriceSize2 = (TextView) ivew.findViewById(R.id.AfterWholePriceSize2);
            AfterPriceUnit2 = (TextView) ivew.findViewById(R.id.AfterPriceUnit2);

        }
    }


    /**
     * Null until setOnItemClickListener runs; both click handlers call it without a check.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * updateCountClick receives taps on the first actual-quantity field and updateCountClick2 taps
     * on the second; totalcount is that field's text as bound and bean is the row's item.
     */
    public interface OnItemClickListener {
        void updateCountClick(View view, int pos, boolean isAdd, String totalcount, OrderDetailsBean.OrderDetailListBean bean);
        void updateCountClick2(View view, int pos, boolean isAdd, String totalcount, OrderDetailsBean.OrderDetailListBean bean);
    }


}
