/*
 * Loads the first page of the user's orders with order_state "0" and shows them in a list, or
 * shows a placeholder image when the server returns no rows. onCreateView reads the device id and
 * token from the logged-in user, then initView sets up an empty list with its adapter and click
 * handler. OrderListInfo then sends one GET request, and its callback fills the shared allList.
 * There is no paging or refresh: each view creation makes one request for page 1 with up to 10
 * rows.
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
import com.example.admin.leiyun.utils.ToastUtils;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.GetBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 全部订单
 */

public class AllOrdersFragment extends Fragment {
    private View view;
    private ArrayList<GoodsEntity> goodsEntityList = new ArrayList<>();
    private UserLoginBean userLoginBean;
    private AllOrdersAdapter ordersAdapter;
    private String deviceid, nickname, usertoken;
    private OrderListBean orderListBean;
    /**
     * Created fresh in initView, so each new view starts empty before the single response appends
     * to it.
     */
    private ArrayList<OrderListBean.DataBean.ListBean> allList;
    private List<OrderListBean.DataBean.ListBean> list;

    //订单展示
    public RecyclerView allOrdersRv;
    private ImageView background_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.all_orders_fragment, container, false);

        //用户信息
        userLoginBean = BaseApplication.getInstance().getUserVO();
        if (!"".equals(userLoginBean)) {
            if (userLoginBean != null) {
                nickname = userLoginBean.getData().getNickname();
                Logger.e("nickname--->>:" + nickname);

                // With no stored user, deviceid and usertoken stay null when the request
                // parameters are added.
                deviceid = userLoginBean.getData().getDevice_id();
                Logger.e("response-22-deviceid--->>:" + deviceid);

                usertoken = userLoginBean.getData().getUser_token();
            }
        }

        initView();
        // 订单列表
        OrderListInfo();

        return view;
    }

    //订单列表
    private void OrderListInfo() {
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.addParams("device_id", deviceid);
        getBuilder.addParams("user_token", usertoken);
        // order_state 0 picks the order set for this screen; keyword and both time bounds are sent
        // as empty strings.
        getBuilder.addParams("order_state", "0");
        getBuilder.addParams("page", "1");
        getBuilder.addParams("per_page", "10");
        getBuilder.addParams("keyword", "");
        getBuilder.addParams("start_time", "");
        getBuilder.addParams("end_time", "");
        String url = "https://api.mall.example/Order/getOrderList";
        getBuilder.url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.d("response-22-订单列表>>:" + response);
                try {
                    if (!"".equals(response)) {
                        orderListBean = GsonQuick.toObject(response, OrderListBean.class);
                        // Success is judged by msg matching the server's success text, not by a
                        // numeric code; any other msg leaves the screen as it was.
                        if ("请求成功".equals(orderListBean.getMsg())) {
                            if (!"".equals(orderListBean.getData())) {
                                if (orderListBean.getData() != null) {
                                    if (!"".equals(orderListBean.getData().getList())) {
                                        if (orderListBean.getData().getList() != null) {
                                            if (orderListBean.getData().getList().size() >= 1) {
                                                // Sets the list visible explicitly, pairing with the
                                                // empty branches below that hide it.
                                                allOrdersRv.setVisibility(View.VISIBLE);
                                                list = orderListBean.getData().getList();
                                                allList.addAll(list);
                                                // A new adapter wrapping the same allList is set on
                                                // the list in place of the one from initView.
                                                ordersAdapter = new AllOrdersAdapter(getActivity(), allList);
                                                allOrdersRv.setAdapter(ordersAdapter);
                                            } else {
                                                // Zero rows: the placeholder image is shown and the
                                                // list hidden.
                                                background_tv.setVisibility(View.VISIBLE);
                                                allOrdersRv.setVisibility(View.GONE);
                                            }
                                        } else {
                                            // A null list is handled the same way as an empty one.
                                            background_tv.setVisibility(View.VISIBLE);
                                            allOrdersRv.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception while parsing or updating views, such as a null field in the
                    // response, lands here and shows the data-error toast.
                    ex.printStackTrace();
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //初始化ui
    private void initView() {
        background_tv = view.findViewById(R.id.background_tv);
        allList = new ArrayList<>();
        allOrdersRv = (RecyclerView) view.findViewById(R.id.all_recyclerView);
        // The list gets an adapter over the still-empty allList before the response arrives.
        ordersAdapter = new AllOrdersAdapter(getContext(), allList);
        allOrdersRv.setAdapter(ordersAdapter);
        allOrdersRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Adds a divider between rows, oriented to match the vertical layout.
        allOrdersRv.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // Tapping an order only logs it and shows a short toast.
        ordersAdapter.setOnItemClickListener(new AllOrdersAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, OrderListBean.DataBean.ListBean orderListBean) {
                Logger.d("response-22-item>>:" + orderListBean);
                Toast.makeText(getContext(), "我是item", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
