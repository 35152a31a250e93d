/*
 * Loads one list of up to ten orders with order_state 1 for the logged-in user and shows them in a
 * vertical list with dividers. When the list comes back empty or null, a placeholder image is
 * shown instead. onCreateView reads the device id and user token from the application's user
 * object, builds the views in initView, then calls OrderListInfo once; there is no refresh or
 * paging. The response callback fills allList and installs a new AllOrdersAdapter on allOrdersRv.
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

public class OneOrdersFragment extends Fragment {
    private View view;
    public RecyclerView allOrdersRv;
    private AllOrdersAdapter ordersAdapter;
    private ArrayList<GoodsEntity> goodsEntityList = new ArrayList<>();
    private ImageView background_tv;
    /**
     * initView creates this list anew on each onCreateView, so a fresh view starts with no rows
     * even though the response only appends.
     */
    private ArrayList<OrderListBean.DataBean.ListBean> allList;
    private List<OrderListBean.DataBean.ListBean> list;

    private OrderListBean orderListBean;
    private String nickname;
    private String deviceid;
    private String usertoken;
    private UserLoginBean userLoginBean;

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.all_orders_fragment , container , false);

        userLoginBean = BaseApplication.getInstance().getUserVO();
        // Only the null check filters here; without a user object, deviceid and usertoken stay
        // null for the request.
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            nickname = userLoginBean.getData().getNickname();
            Logger.e("nickname--->>:" + nickname);
            deviceid = userLoginBean.getData().getDevice_id();
            Logger.e("response-22-deviceid--->>:" + deviceid);
            usertoken = userLoginBean.getData().getUser_token();
        }
        // initView must come first, because the response callback uses allOrdersRv, background_tv
        // and allList, which it creates.
        initView();
        OrderListInfo();
        return view;
    }

    /**
     * Requests page 1 with ten orders per page. onError does nothing, so after a failed request
     * the adapter from initView keeps showing an empty list.
     */
    private void OrderListInfo() {
        //待付款订单列表
        GetBuilder getBuilder1 = OkHttpUtils.get();
        getBuilder1.addParams("device_id" , deviceid);//设备id
        getBuilder1.addParams("user_token" , usertoken);//user_token
        getBuilder1.addParams("order_state" , "1");//订单状态
        getBuilder1.addParams("page" , "1");
        getBuilder1.addParams("per_page" , "10");
        getBuilder1.addParams("keyword" , "");
        getBuilder1.addParams("start_time" , "");
        getBuilder1.addParams("end_time" , "");
        getBuilder1
                .url("https://mapi.shop.example/Order/getOrderList")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call , Exception e , int id) {
                    }
                    @Override
                    public void onResponse(String response , int id) {
                        Logger.d("response-22-待付款>>:" + response);
                        try {
                            if (!"".equals(response)) {
                                orderListBean = GsonQuick.toObject(response, OrderListBean.class);
                                // Only a response whose msg equals this success text and has
                                // non-null data is handled; any other response changes nothing on
                                // screen.
                                if ("请求成功".equals(orderListBean.getMsg()) && !"".equals(orderListBean.getData()) && orderListBean.getData() != null) {
                                    if (!"".equals(orderListBean.getData().getList()) && orderListBean.getData().getList() != null) {
                                        if (orderListBean.getData().getList().size() >= 1) {
                                            allOrdersRv.setVisibility(View.VISIBLE);
                                            list = orderListBean.getData().getList();
                                            // Appends rather than replaces; allList holds no rows
                                            // before this, since each onCreateView creates it anew
                                            // and requests once.
                                            allList.addAll(list);
                                            // Replaces initView's adapter with a new one bound to
                                            // the same allList.
                                            ordersAdapter = new AllOrdersAdapter(getActivity(), allList);
                                            allOrdersRv.setAdapter(ordersAdapter);
                                        } else {
                                            // For an empty list, show the placeholder and hide the
                                            // list; the null-list branch below does the same.
                                            background_tv.setVisibility(View.VISIBLE);
                                            allOrdersRv.setVisibility(View.GONE);
                                        }
                                    }else {
                                        background_tv.setVisibility(View.VISIBLE);
                                        allOrdersRv.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or updating views only shows the
                            // data-exception toast; no stack trace is printed.
                            ToastUtils.showToast(R.string.data_exception_string);
                        }
                    }
                });
    }

    private void initView() {
        background_tv = (ImageView)view. findViewById(R.id.background_tv);
        allList = new ArrayList<>();
        allOrdersRv = (RecyclerView)view.findViewById(R.id.all_recyclerView);
        // Starts on the empty allList so the RecyclerView has an adapter before any response
        // arrives.
        ordersAdapter = new AllOrdersAdapter(getContext(), allList);
        allOrdersRv.setAdapter(ordersAdapter);
        allOrdersRv.setLayoutManager(new LinearLayoutManager(getContext() , LinearLayoutManager.VERTICAL, false));
        allOrdersRv.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // This listener belongs to this adapter instance; it logs the tapped row and shows a short
        // toast.
        ordersAdapter.setOnItemClickListener(new AllOrdersAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view , OrderListBean.DataBean.ListBean dataBean) {
                Logger.d("response-22-item>>:" + dataBean);
                Toast.makeText(getContext(), "我是item", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
