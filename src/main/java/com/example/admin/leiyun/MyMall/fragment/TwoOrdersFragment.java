/*
 * Lists the member's orders for order_state "2" in a vertical RecyclerView, with a background
 * image shown in place of the list when there are none. onCreateView reads the nickname, device id
 * and user token from the stored login. It then calls initView to bind views, create allList and
 * attach an empty AllOrdersAdapter, and afterwards calls OrderListInfo. That request asks for the
 * first page of up to ten orders with blank keyword and time filters. Its callback parses
 * OrderListBean and either shows the orders through a new adapter over allList or hides the list
 * and shows the image.
 */
package com.example.admin.leiyun.MyMall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.MyMall.GoodsEntity;
import com.example.admin.leiyun.MyMall.adapter.AllOrdersAdapter;
import com.example.admin.leiyun.MyMall.bean.OrderListBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.GsonQuick;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的 -- 福利商城 -- 待发货
 */

public class TwoOrdersFragment extends Fragment {
    /**
     * Bound in initView and updated from the response callback, which changes its adapter and
     * visibility.
     */
    public RecyclerView allOrdersRv;
    private AllOrdersAdapter ordersAdapter;

    private ArrayList<GoodsEntity> goodsEntityList = new ArrayList<>();
    private UserLoginBean userLoginBean;
    private String nickname;
    private String deviceid;
    private String usertoken;
    private OrderListBean orderListBean;
    private List<OrderListBean.DataBean.ListBean> list;
    private View view;
    /**
     * Filled only by the response callback; created in initView so the adapter and addAll never
     * see a null list.
     */
    private ArrayList<OrderListBean.DataBean.ListBean> allList;
    /**
     * Image shown in place of the list when the server returns no orders for this state.
     */
    private ImageView background_tv;
    public TwoOrdersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.all_orders_fragment, container, false);
        userLoginBean = BaseApplication.getInstance().getUserVO();
        // Credentials are read only when a login object exists; otherwise the request is built
        // with null device id and token.
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            nickname = userLoginBean.getData().getNickname();
            Logger.e("nickname--->>:" + nickname);
            deviceid = userLoginBean.getData().getDevice_id();
            Logger.e("response-22-deviceid--->>:" + deviceid);
            usertoken = userLoginBean.getData().getUser_token();
        }

        // initView must come first because OrderListInfo's callback uses allList, allOrdersRv and
        // background_tv, which only initView assigns.
        initView();
        OrderListInfo();
        return view;
    }
    /**
     * Requests page 1 with per_page 10, so at most ten orders are shown. The keyword and time
     * range are sent as empty strings.
     */
    private void OrderListInfo() {
        OkHttpUtils.get()
                .addParams("device_id", deviceid)
                .addParams("user_token", usertoken)
                .addParams("order_state", "2")
                .addParams("page", "1")
                .addParams("per_page", "10")
                .addParams("keyword", "")
                .addParams("start_time", "")
                .addParams("end_time", "")
                .url("https://mapi.mall.example/Order/getOrderList")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("response-22-待发货>>:" + response);
                        try {
                            if (!"".equals(response)) {
                                orderListBean = GsonQuick.toObject(response, OrderListBean.class);

                                // Unlike the list check below, the data object is tested for null
                                // first, so a success message without data leaves the screen
                                // unchanged instead of throwing.
                                if ("请求成功".equals(orderListBean.getMsg()) && !"".equals(orderListBean.getData())&& orderListBean.getData() != null) {
                                    if (!"".equals(orderListBean.getData().getList()) && orderListBean.getData().getList() != null) {
                                        if (orderListBean.getData().getList().size() >= 1){
                                            // The list is made visible explicitly, so a non-empty
                                            // result is shown even if an earlier state had hidden
                                            // it.
                                            allOrdersRv.setVisibility(View.VISIBLE);

                                            list = orderListBean.getData().getList();
                                            allList.addAll(list);
                                            // A new adapter over the same allList replaces the
                                            // initial one, which redraws the list with the
                                            // appended orders.
                                            ordersAdapter = new AllOrdersAdapter(getActivity(),allList);

                                            //设置适配器
                                            allOrdersRv.setAdapter(ordersAdapter);
                                        }else{
                                            // A success with zero orders swaps the list for the
                                            // background image; a null list takes the same path
                                            // below.
                                            background_tv.setVisibility(View.VISIBLE);
                                            allOrdersRv.setVisibility(View.GONE);
                                        }

                                    }else{
                                        background_tv.setVisibility(View.VISIBLE);
                                        allOrdersRv.setVisibility(View.GONE);
                                    }

                                }
                            }
                        } catch (Exception e) {
                            // Exceptions here are only printed to the log; unlike the other order
                            // fragment, no toast is shown, so a parse failure leaves the list as
                            // initView set it.
                            e.printStackTrace();
                        }

                    }

                });
    }

    /**
     * Needs the inflated view from onCreateView. It binds the views, creates allList and attaches
     * an empty AllOrdersAdapter with a vertical layout manager and row dividers.
     */
    private void initView() {
        background_tv = (ImageView) view.findViewById(R.id.background_tv);
        allList = new ArrayList<>();
        allOrdersRv = (RecyclerView) view.findViewById(R.id.all_recyclerView);
        //设置适配器
        ordersAdapter = new AllOrdersAdapter(getContext(), allList);
        allOrdersRv.setAdapter(ordersAdapter);
        //设置布局管理器 必须设
        allOrdersRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
        //添加分割线
        allOrdersRv.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        //点击事件
        ordersAdapter.setOnItemClickListener(new AllOrdersAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, OrderListBean.DataBean.ListBean data) {
                Logger.d("response-22-item>>:" + data);
                Toast.makeText(getContext(), "我是item", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
