/*
 * Shows delivery route stops in a RecyclerView and sends row taps back to the screen that hosts
 * the list. The host builds the adapter with a list, installs an ItemClickListener, then pushes
 * new data through setDatas. onBindViewHolder fills each row from a RouteBean and gives the first
 * nine stops a numbered badge. Taps on the contact line or the go-there link call the listener
 * with that row's phone number or bean.
 */
package com.fennetix.ggguo.dispatch.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.model.RouteBean;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanningAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list after construction, since the constructor replaces this empty
     * default with the list it is given.
     */
    private List<RouteBean> datas = new ArrayList<>();
    private Context context;

    /**
     * Set through setItemClickListener and called from the row click handlers, so it must be
     * installed before any row is tapped.
     */
    private ItemClickListener itemClickListener;

    /**
     * Callbacks a host implements: LinkTel receives a non-empty phone string, and GoMap receives
     * the whole bean for the tapped row.
     */
    public interface ItemClickListener {
        void LinkTel(String tel);

        void GoMap(RouteBean bean);
    }

    /**
     * Keeps the given list as is, so the adapter and the caller share one list object.
     */
    public RoutePlanningAdapter(Context context, List<RouteBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Empties the held list, refills it from the argument, then rebinds every row, because a full
     * data-set change is signalled rather than per-item changes.
     */
    public void setDatas(List<RouteBean> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_route_planning, parent, false);
        return new RoutePlanningHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The bean is captured by both click handlers below, so each tap acts on the stop this row
        // shows now.
        RouteBean bean = datas.get(position);
        RoutePlanningHolder routeHolder = (RoutePlanningHolder) holder;
        routeHolder.tv_shop_name.setText(bean.getFirmName());
        // Empty or null contact fields are swapped for placeholder text so the row never shows a
        // blank.
        String name = TextUtils.isEmpty(bean.getLintMan()) ? "暂无联系人" : bean.getLintMan();
        String tel = TextUtils.isEmpty(bean.getLinkTel()) ? "暂无联系方式" : bean.getLinkTel();
        // Name and phone are joined with no separator; an empty name with phone 123 shows the name
        // placeholder followed directly by 123.
        routeHolder.tv_link_man.setText(name + tel);
        // Handlers are set again on every bind because holders are recycled and would otherwise
        // still point at an earlier bean.
        routeHolder.tv_link_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the raw phone field, not the displayed text, so a row that shows the
                // phone placeholder ignores the tap.
                if (!TextUtils.isEmpty(bean.getLinkTel())) {
                    itemClickListener.LinkTel(bean.getLinkTel());
                }
            }
        });
        routeHolder.tv_delivery_time.setText(bean.getDeliveryTime());
        routeHolder.tv_adress.setText(bean.getAddress());
        // Draws the go-there text underlined so it reads as a link.
        routeHolder.tv_go_there.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        routeHolder.tv_go_there.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.GoMap(bean);
            }
        });
        // Maps the zero-based position to a one-based badge: position 0 shows round_1 and position
        // 4 shows round_5.
        switch (position) {
            case 0:
                routeHolder.iv_route_sort.setVisibility(View.VISIBLE);
                routeHolder.iv_route_sort.setImageResource(R.mipmap.round_1);
                break;
            case 1:
                routeHolder.iv_route_sort.setVisibility(View.VISIBLE);
                routeHolder.iv_route_sort.setImageResource(R.mipmap.round_2);
                break;
            case 2:
                routeHolder.iv_route_sort.setVisibility(View.VISIBLE);
                routeHolder.iv_route_sort.setImageResource(R.mipmap.round_3);
                break;
            case 3:
                routeHolder.iv_route_sort.setVisibility(View.VISIBLE);
                routeHolder.iv_route_sort.setImageResource(R.mipmap.round_4);
                break;
            case 4:
                routeHolder.iv_route_sort.setVisibility(View.VISIBLE);
                routeHolder.iv_route_sort.setImageResource(R.mipmap.round_5);
                break;
            case 5:
                routeHolder.iv_route_sort.setVisibility(View.VISIBLE);
                routeHolder.iv_route_sort.setImageResource(R.mipmap.round_6);
                break;
            case 6:
                routeHolder.iv_route_sort.setVisibility(View.VISIBLE);
                routeHolder.iv_route_sort.setImageResource(R.mipmap.round_7);
                break;
            case 7:
                routeHolder.iv_route_sort.setVisibility(View.VISIBLE);
                routeHolder.iv_route_sort.setImageResource(R.mipmap.round_8);
                break;
            case 8:
                routeHolder.iv_route_sort.setVisibility(View.VISIBLE);
                routeHolder.iv_route_sort.setImageResource(R.mipmap.round_9);
                break;
            // Position 9 and later get no badge, and a recycled holder that had one is hidden
            // again here.
            default:
                routeHolder.iv_route_sort.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the held list is null, so an adapter built with null reports no rows.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Looks up the row's views once per inflated layout so binding does not search the view tree
     * again.
     */
    class RoutePlanningHolder extends RecyclerView.ViewHolder {
        private TextView tv_shop_name;
        private ImageView iv_route_sort;
        private TextView tv_link_man;
        private TextView tv_delivery_time;
        private TextView tv_adress;
        private TextView tv_go_there;

        public RoutePlanningHolder(@NonNull View itemView) {
            super(itemView);
            tv_shop_name = itemView.findViewById(R.id.tv_shop_name);
            iv_route_sort = itemView.findViewById(R.id.iv_route_sort);
            tv_link_man = itemView.findViewById(R.id.tv_link_man);
            tv_delivery_time = itemView.findViewById(R.id.tv_delivery_time);
            tv_adress = itemView.findViewById(R.id.tv_adress);
            tv_go_there = itemView.findViewById(R.id.tv_go_there);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The item ID is simply the row position, so it tracks the row's place in the list rather than
     * the stop it shows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
