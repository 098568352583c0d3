/*
 * Shows a list of orders in a RecyclerView, choosing one of five row layouts from each order's
 * status: 1 to 4 each map to their own layout and every other value maps to the cancel layout.
 * getItemViewType picks the type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder dispatches on the holder class to fill fields and wire buttons. Tapping a row
 * reports through the OnItemClickListener set by setOnItemClickListener, while row buttons, where
 * present, start activities directly with the order id passed as the text extra "orderId". The
 * list is held by reference from the caller.
 */
package com.fennetix.ggguo.dispatch.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.model.OrderListBean;
import com.fennetix.ggguo.dispatch.ui.activity.OrderOnCheckActivity;
import com.fennetix.ggguo.dispatch.ui.activity.OrderOnGoodsActivity;
import com.fennetix.ggguo.dispatch.ui.activity.PrintOrderActivity;
import com.fennetix.ggguo.dispatch.ui.activity.PrivilegeOrderActivity;
import com.fennetix.ggguo.dispatch.util.NetworkUtils;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter {
    /**
     * Callback for taps on a whole row; it receives the tapped view and the position the row had
     * when it was bound.
     */
    public interface OnItemClickListener {
        void detailClick(View view, int position);
    }

    /**
     * A null list makes getItemCount report zero, so no other method reads it in that state.
     */
    private List<OrderListBean> datas;
    private Context context;
    /**
     * Must be set before any row is tapped, because every row's click handler calls it directly.
     */
    private OnItemClickListener onItemClickListener;

    final int VIEW_TYPE = 5;// 有 5种类型的view

    /**
     * The first four codes equal the order status they stand for, so status 3 yields type 3;
     * TYPE_5 is the catch-all -1.
     */
    final int TYPE_1 = 1; //待发货视图
    final int TYPE_2 = 2; //待校验视图
    final int TYPE_3 = 3; //未完成视图
    final int TYPE_4 = 4; //已完成视图
    final int TYPE_5 = -1; //已取消视图



    /**
     * The context is used to inflate rows, read colors and start activities.
     */
    public OrderListAdapter(Context context, List<OrderListBean> datas) {
        this.context = context;
        this.datas = datas;
    }


    @Override
    public int getItemViewType(int position) {
        // Maps the status straight to a type code: status 2 gives TYPE_2, while 0, 5 or any other
        // value falls through to TYPE_5 and shows the cancel layout.
        int orderStatus = datas.get(position).getOrderStatus();
        if (orderStatus == 1){
            return TYPE_1;
        }else if (orderStatus == 2){
            return TYPE_2;
        }else if (orderStatus == 3){
            return TYPE_3;
        }else if (orderStatus == 4){
            return TYPE_4;
        }
        return TYPE_5;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a viewType outside the five codes, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder viewHolder = null;

        // Each layout is inflated against parent with attachToRoot false, so RecyclerView attaches
        // the row itself while the root's XML layout parameters still apply.
        switch (viewType) {
            case TYPE_1:
                View view1 = LayoutInflater.from(context).inflate(R.layout.item_order_not_deliver, parent, false);
                viewHolder = new NotDeliverHolder(view1);
                break;
            case TYPE_2:
                View view2 = LayoutInflater.from(context).inflate(R.layout.item_order_not_check, parent, false);
                viewHolder = new NotCheckedHolder(view2);
                break;
            case TYPE_3:
                View view3 = LayoutInflater.from(context).inflate(R.layout.item_order_not_pay, parent, false);
                viewHolder = new NotPayHolder(view3);
                break;
            case TYPE_4:
                View view4 = LayoutInflater.from(context).inflate(R.layout.item_order_pay_ok, parent, false);
                viewHolder = new PayOkHolder(view4);
                break;
            case TYPE_5:
                View view5 = LayoutInflater.from(context).inflate(R.layout.item_order_cancel, parent, false);
                viewHolder = new CancleHolder(view5);
                break;
            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than by viewType; each branch reads the order at
        // this position and fills only the views its holder has.
        if(holder instanceof NotDeliverHolder){
            final OrderListBean orderListBean = datas.get(position);
            // The click listener is set again on every bind, replacing the one left on a recycled
            // view, and it reports this bind's position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.detailClick(view, position);
                }
            });
            NotDeliverHolder notDeliverHolder = (NotDeliverHolder) holder;
            notDeliverHolder.tv_order_code.setText(orderListBean.getOrderCode());
            notDeliverHolder.tv_shop_name.setText(orderListBean.getShopName());
            notDeliverHolder.tv_receipt_time.setText(orderListBean.getCustomDispatchTime());
            notDeliverHolder.tv_goods_count.setText(orderListBean.getContainGoodsNum()+"件");
            // Not-deliver and cancelled rows show getOrderMoney, not-checked rows show
            // getGoodsMoney, and unpaid and paid rows show getRealPayMoney.
            notDeliverHolder.tv_goods_money.setText(orderListBean.getOrderMoney()+"元");

        }else if(holder instanceof NotCheckedHolder){
            final OrderListBean orderListBean = datas.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.detailClick(view, position);
                }
            });
            NotCheckedHolder notCheckedHolder = (NotCheckedHolder) holder;
            notCheckedHolder.tv_order_code.setText(orderListBean.getOrderCode());
            notCheckedHolder.tv_shop_name.setText(orderListBean.getShopName());
            notCheckedHolder.tv_goods_count.setText(orderListBean.getContainGoodsNum()+"件");
            notCheckedHolder.tv_goods_money.setText(orderListBean.getGoodsMoney()+"元");
            notCheckedHolder.tv_receipt_time.setText(orderListBean.getCustomDispatchTime());

            // Read once and captured by the button handlers below, so they act on the value
            // present at bind time.
            final String isFirstCheck = orderListBean.getIsFirstCheck();
            // isFirstCheck (是否初次校验     0初次   1第二次)
            if( isFirstCheck == null){ // 第一次校验
                notCheckedHolder.btn_on_goods.setText("上货");
                notCheckedHolder.btn_on_goods.setClickable(true);
                notCheckedHolder.btn_on_goods.setEnabled(true);
                notCheckedHolder.btn_on_goods.setBackgroundResource(R.drawable.bg_main_color);
                // Text color is set here and in the "1" branch, so a recycled button always gets
                // the color that matches its background.
                notCheckedHolder.btn_on_goods.setTextColor(context.getResources().getColor(R.color.white));

                notCheckedHolder.btn_on_check.setClickable(false);
                notCheckedHolder.btn_on_check.setEnabled(false);
                notCheckedHolder.btn_on_check.setBackgroundResource(R.drawable.bg_button_gray);

            } else if( "0".equals(isFirstCheck) ){  // 第一次校验
                notCheckedHolder.btn_on_goods.setText("上货");
                notCheckedHolder.btn_on_goods.setClickable(true);
                notCheckedHolder.btn_on_goods.setEnabled(true);
                notCheckedHolder.btn_on_goods.setBackgroundResource(R.drawable.bg_main_color);
                notCheckedHolder.btn_on_goods.setTextColor(context.getResources().getColor(R.color.white));

                notCheckedHolder.btn_on_check.setClickable(false);
                notCheckedHolder.btn_on_check.setEnabled(false);
                notCheckedHolder.btn_on_check.setBackgroundResource(R.drawable.bg_button_gray);

            } else if( "1".equals(isFirstCheck) ){  // 第二次校验
                notCheckedHolder.btn_on_goods.setText("打印");
                notCheckedHolder.btn_on_goods.setClickable(true);
                notCheckedHolder.btn_on_goods.setEnabled(true);
                notCheckedHolder.btn_on_goods.setBackgroundResource(R.drawable.bg_main_border);
                notCheckedHolder.btn_on_goods.setTextColor(context.getResources().getColor(R.color.theme_color));

                notCheckedHolder.btn_on_check.setClickable(true);
                notCheckedHolder.btn_on_check.setEnabled(true);
                notCheckedHolder.btn_on_check.setBackgroundResource(R.drawable.bg_main_color);
            }

            // The same button opens OrderOnGoodsActivity for null or "0" and PrintOrderActivity
            // for "1"; for any other value a click starts nothing.
            notCheckedHolder.btn_on_goods.setOnClickListener(view -> {
                if( isFirstCheck == null ){
                    Intent intent = new Intent(context, OrderOnGoodsActivity.class);
                    intent.putExtra("orderId", ""+orderListBean.getId());
                    context.startActivity(intent);
                }else if( "0".equals(isFirstCheck) ){
                    Intent intent = new Intent(context, OrderOnGoodsActivity.class);
                    intent.putExtra("orderId", ""+orderListBean.getId());
                    context.startActivity(intent);
                } else if( "1".equals(isFirstCheck) ){
                    // The print screen starts only when NetworkUtils.chikcBlue(context) returns
                    // true; otherwise the click does nothing here.
                    if (NetworkUtils.chikcBlue(context)) {
                        Intent intent = new Intent(context, PrintOrderActivity.class);
                        // Every print button in this adapter passes the same pair of extras:
                        // isNoPay true and orderId as text.
                        intent.putExtra("isNoPay", true);
                        intent.putExtra("orderId", "" +orderListBean.getId());
                        context.startActivity(intent);
                    }
                }
            });
            // Opens OrderOnCheckActivity whatever isFirstCheck is; it fires only when the branch
            // above has enabled the button, since a disabled button receives no clicks.
            notCheckedHolder.btn_on_check.setOnClickListener(view -> {
                Intent i = new Intent(context, OrderOnCheckActivity.class);
                i.putExtra("orderId", ""+orderListBean.getId());
                context.startActivity(i);
            });

        }else if(holder instanceof NotPayHolder){
            final OrderListBean orderListBean = datas.get(position);
            // Same row-tap reporting as the other row types, written as a lambda.
            holder.itemView.setOnClickListener(view ->{ 
                onItemClickListener.detailClick(view, position); 
            });
            NotPayHolder notPayHolder = (NotPayHolder) holder;
            notPayHolder.tv_order_code.setText(orderListBean.getOrderCode());
            notPayHolder.tv_shop_name.setText(orderListBean.getShopName());
            notPayHolder.tv_receipt_time.setText(orderListBean.getCustomDispatchTime());
            notPayHolder.tv_goods_count.setText(orderListBean.getContainGoodsNum()+"件");
            notPayHolder.tv_goods_money.setText(orderListBean.getRealPayMoney()+"元");
            // This print button uses the same chikcBlue gate and the same extras as the print path
            // of not-checked rows.
            notPayHolder.btn_print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtils.chikcBlue(context)) {
                        Intent intent = new Intent(context, PrintOrderActivity.class);
                        intent.putExtra("isNoPay", true);
                        intent.putExtra("orderId", "" + orderListBean.getId());
                        context.startActivity(intent);
                    }
                }
            });
            // String.valueOf gives the same text as the "" + id used elsewhere, so every started
            // activity gets orderId in one format.
            notPayHolder.btn_pay.setOnClickListener(view -> {
                Intent i = new Intent(context, PrivilegeOrderActivity.class);
                i.putExtra("orderId",String.valueOf(orderListBean.getId()));
                context.startActivity(i);
            });

        }else if(holder instanceof PayOkHolder){
            final OrderListBean orderListBean = datas.get(position);
            holder.itemView.setOnClickListener(view ->{ 
                onItemClickListener.detailClick(view, position); 
            });

            PayOkHolder payOkHolder = (PayOkHolder) holder;
            payOkHolder.tv_order_code.setText(orderListBean.getOrderCode());
            payOkHolder.tv_shop_name.setText(orderListBean.getShopName());
            payOkHolder.tv_goods_count.setText(orderListBean.getContainGoodsNum()+"件");
            payOkHolder.tv_goods_money.setText(orderListBean.getRealPayMoney()+"元");
            payOkHolder.tv_receipt_time.setText(orderListBean.getCustomDispatchTime());
            // Paid rows have only a print button, wired exactly like the unpaid row's print
            // button.
            payOkHolder.btn_print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtils.chikcBlue(context)) {
                        Intent intent = new Intent(context, PrintOrderActivity.class);
                        intent.putExtra("isNoPay", true);
                        intent.putExtra("orderId", ""+orderListBean.getId());
                        context.startActivity(intent);
                    }
                }
            });
        }else if(holder instanceof CancleHolder){
            final OrderListBean orderListBean = datas.get(position);
            holder.itemView.setOnClickListener(view ->{ 
                onItemClickListener.detailClick(view, position); 
            });

            // Cancelled rows have no buttons, so only the row tap and the five texts are bound.
            CancleHolder cancleHolder = (CancleHolder) holder;
            cancleHolder.tv_order_code.setText(orderListBean.getOrderCode());
            cancleHolder.tv_shop_name.setText(orderListBean.getShopName());
            cancleHolder.tv_goods_count.setText(orderListBean.getContainGoodsNum()+"件");
            cancleHolder.tv_goods_money.setText(orderListBean.getOrderMoney()+"元");
            cancleHolder.tv_receipt_time.setText(orderListBean.getCustomDispatchTime());
        }


    }

    @Override
    public int getItemCount() {
        // With a null list this reports zero rows, so the bind and type methods are never asked
        // for a position.
        if (datas == null)
            return 0;
        return datas.size();
    }


    /**
     * Holder field sets follow their row types: cancel and not-deliver rows hold five texts, paid
     * rows add a print button, unpaid rows add print and pay buttons plus tv_payment, and
     * not-checked rows add the goods and check buttons plus tv_payment.
     */
    public class CancleHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tv_order_code;
        private TextView tv_shop_name;
        private TextView tv_goods_count;
        private TextView tv_goods_money;
        private TextView tv_receipt_time;

        /**
         * Looks up each view once at creation so that binding reuses the cached references.
         */
        public CancleHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_order_code = this.itemView.findViewById(R.id.tv_order_code);
            tv_shop_name = this.itemView.findViewById(R.id.tv_shop_name);
            tv_goods_count = this.itemView.findViewById(R.id.tv_goods_count);
            tv_goods_money = this.itemView.findViewById(R.id.tv_goods_money);
            tv_receipt_time = this.itemView.findViewById(R.id.tv_receipt_time);
        }
    }

    public class PayOkHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tv_order_code;
        private TextView tv_shop_name;
        private TextView tv_receipt_time;
        private TextView tv_goods_count;
        private TextView tv_goods_money;
        private Button btn_print;

        public PayOkHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_order_code = this.itemView.findViewById(R.id.tv_order_code);
            tv_shop_name = this.itemView.findViewById(R.id.tv_shop_name);
            tv_receipt_time = this.itemView.findViewById(R.id.tv_receipt_time);
            tv_goods_count = this.itemView.findViewById(R.id.tv_goods_count);
            tv_goods_money = this.itemView.findViewById(R.id.tv_goods_money);
            btn_print = this.itemView.findViewById(R.id.btn_print);
        }
    }

    public class NotPayHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tv_order_code;
        private TextView tv_shop_name;
        private TextView tv_receipt_time;
        private TextView tv_goods_count;
        private TextView tv_goods_money;
        private Button btn_print;
        private Button btn_pay;
        private TextView tv_payment;

        public NotPayHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_order_code = this.itemView.findViewById(R.id.tv_order_code);
            tv_shop_name = this.itemView.findViewById(R.id.tv_shop_name);
            tv_receipt_time = this.itemView.findViewById(R.id.tv_receipt_time);
            tv_goods_count = this.itemView.findViewById(R.id.tv_goods_count);
            tv_goods_money = this.itemView.findViewById(R.id.tv_goods_money);
            btn_print = this.itemView.findViewById(R.id.btn_print);
            btn_pay = this.itemView.findViewById(R.id.btn_pay);
            tv_payment = this.itemView.findViewById(R.id.tv_payment);
        }
    }

    /**
     * Holds the two buttons whose text, style and enabled state onBindViewHolder rewrites on every
     * bind from isFirstCheck.
     */
    public class NotCheckedHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView tv_order_code;
        private TextView tv_shop_name;
        private TextView tv_receipt_time;
        private TextView tv_goods_count;
        private TextView tv_goods_money;
        private Button btn_on_goods;
        private Button btn_on_check;
        private TextView tv_payment;

        public NotCheckedHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_order_code = this.itemView.findViewById(R.id.tv_order_code);
            tv_shop_name = this.itemView.findViewById(R.id.tv_shop_name);
            tv_receipt_time = this.itemView.findViewById(R.id.tv_receipt_time);
            tv_goods_count = this.itemView.findViewById(R.id.tv_goods_count);
            tv_goods_money = this.itemView.findViewById(R.id.tv_goods_money);
            btn_on_goods = this.itemView.findViewById(R.id.btn_on_goods);
            btn_on_check = this.itemView.findViewById(R.id.btn_on_check);
            tv_payment = this.itemView.findViewById(R.id.tv_payment);
        }
    }

    public class NotDeliverHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tv_order_code;
        private TextView tv_shop_name;
        private TextView tv_receipt_time;
        private TextView tv_goods_count;
        private TextView tv_goods_money;

        public NotDeliverHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_order_code = this.itemView.findViewById(R.id.tv_order_code);
            tv_shop_name = this.itemView.findViewById(R.id.tv_shop_name);
            tv_receipt_time = this.itemView.findViewById(R.id.tv_receipt_time);
            tv_goods_count = this.itemView.findViewById(R.id.tv_goods_count);
            tv_goods_money = this.itemView.findViewById(R.id.tv_goods_money);
        }
    }

    /**
     * Replaces any previous listener; the row handlers read this field at click time, so setting
     * it after rows are bound still takes effect for rows already on screen.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
