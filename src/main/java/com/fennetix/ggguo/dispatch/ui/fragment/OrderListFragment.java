/*
 * Shows one tab of dispatch orders, filtered by the order status passed in its arguments. initView
 * reads that status, builds the list and sets up pull-to-refresh. onResume and each refresh call
 * getList, which fetches orders for the stored dispatchId and hands them to setDataView to fill
 * the shared list or show the empty view. Tapping a row opens the order details screen for that
 * order.
 */
package com.fennetix.ggguo.dispatch.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.manager.ApiManager;
import com.fennetix.ggguo.dispatch.model.OrderListBean;
import com.fennetix.ggguo.dispatch.ui.activity.OrderDetailsActivity;
import com.fennetix.ggguo.dispatch.ui.adapter.OrderListAdapter;
import com.fennetix.ggguo.dispatch.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends Fragment {

    private RecyclerView rv_order_list; //订单列表
    private SwipeRefreshLayout swipe_refresh;//刷新

    private List<OrderListBean> mList = new ArrayList<>();
    private OrderListAdapter orderListAdapter;

    /**
     * Filter sent with every request; filled from the fragment's arguments in initView.
     */
    private String orderStatus = "";

    private LinearLayout list_no_data;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_order_list, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Reloads each time the fragment comes back to the screen, so changes made on the details
     * screen show on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        getList();
    }

    private void initView(View view) {
        // Requires the fragment to be created with an arguments bundle holding orderStatus.
        orderStatus = getArguments().getString("orderStatus");

        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(R.color.red);
        // Pull-to-refresh goes through the same getList path as onResume.
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }
        });

        rv_order_list = view.findViewById(R.id.rv_order_list);
        rv_order_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter is given mList itself, so setDataView only has to refill mList and notify.
        orderListAdapter = new OrderListAdapter(getActivity(), mList);
        rv_order_list.setAdapter(orderListAdapter);

        orderListAdapter.setOnItemClickListener(new OrderListAdapter.OnItemClickListener() {
            @Override
            public void detailClick(View v, int position) {
                // The numeric order ID is turned into a string extra, while the status goes
                // through as an int.
                gotoOrderDetailsActivity(mList.get(position).getId() + "", mList.get(position).getOrderStatus());
            }
        });

        list_no_data = view.findViewById(R.id.list_no_data);
    }

    /**
     * OrderDetailsActivity receives orderId as a String and orderStatus as an int, under these
     * exact keys.
     */
    private void gotoOrderDetailsActivity(String orderId, int status) {
        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderStatus", status);
        getActivity().startActivity(intent);
    }

    private void setDataView(List<OrderListBean> list) {
        // A null or empty result hides the list and shows the no-data layout instead.
        if (list == null || list.size() <= 0) {
            list_no_data.setVisibility(View.VISIBLE);
            rv_order_list.setVisibility(View.GONE);
        } else {
            list_no_data.setVisibility(View.GONE);
            rv_order_list.setVisibility(View.VISIBLE);
            // Refills the shared list in place rather than replacing it, since the adapter holds a
            // reference to this list object.
            mList.clear();
            mList.addAll(list);
            orderListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取订单列表
     */
    private void getList() {
        // dispatchId comes from saved preferences and is an empty string if it was never stored.
        ApiManager.getOrderList(ConfigUtil.getInstance().getString(ConfigUtil.dispatchId), orderStatus, new ApiManager.ReadDataCallBack<List<OrderListBean>>() {
            @Override
            public void onRequestSuccess(List<OrderListBean> list) {
                setDataView(list);

                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
            }

            @Override
            public void onRequestFail(String error) {
                // On failure only the spinner stops; the list keeps whatever it showed before.
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
            }
        });
    }
}
