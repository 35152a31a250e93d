/*
 * Shows a list of orders requested with order_state 2, eight per page, for the logged-in user,
 * with pull-to-refresh and load-more. onCreateView reads the device id and user token from the
 * application's user object, builds the views in initView, then calls OrderListInfo for the first
 * page. Refresh resets page to 1 and calls OrderListInfo again, which replaces the shown rows.
 * Load-more calls OrderListInfoAdd, which appends the page named by the page field. Both responses
 * are parsed into the same fields, and page rises only when a response carries at least one row,
 * so after such a response it names the next page to ask for.
 */
package com.example.admin.leiyun.MyMall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NewTwoOrderFragment extends Fragment {
    private View view;
    public RecyclerView allOrdersRv;
    private AllOrdersAdapter ordersAdapter;
    private ArrayList<GoodsEntity> goodsEntityList = new ArrayList<>();
    private ImageView background_tv;
    private RecyclerView class_rv;
    /**
     * Rows currently shown: OrderListInfo clears and refills it, and OrderListInfoAdd appends to
     * it.
     */
    private ArrayList<OrderListBean.DataBean.ListBean> allList;
    private List<OrderListBean.DataBean.ListBean> list;

    private OrderListBean orderListBean;
    private String nickname;
    private String deviceid;
    private String usertoken;
    private UserLoginBean userLoginBean;
    private ImageView bg_order_iv;
    private RefreshLayout swipeRefresh;
    /**
     * Next page for OrderListInfoAdd. Example: refresh sets it to 1, and a first response with
     * rows raises it to 2. Load-more then asks for page 2 and, if that page has rows, raises it to
     * 3.
     */
    private int page = 1;

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // These creators are registered in a static block, so they run once when the class
            // loads and set process-wide defaults for every SmartRefreshLayout built afterwards,
            // in any screen.
            @Override
            public RefreshHeader createRefreshHeader(Context context , RefreshLayout layout) {
                return new ClassicsHeader(context);//指定为经典Header
            }
        });

        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context , RefreshLayout layout) {
                //指定为经典Footer
                ClassicsFooter classicsFooter = new ClassicsFooter(context).setDrawableSize(20);
                // A zero finish duration means the footer does not stay in its finished state
                // after finishLoadMore.
                classicsFooter.setFinishDuration(0);
                return classicsFooter;
            }
        });
        // This assigns a static field of ClassicsFooter, so the empty finish text applies to every
        // ClassicsFooter, not only those made here.
        ClassicsFooter.REFRESH_FOOTER_FINISH = "";
    }
    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.new_all_fragment , container , false);
        userLoginBean = BaseApplication.getInstance().getUserVO();
        // A UserLoginBean never equals a String, so only the null check filters here. Without a
        // user object, nickname, deviceid and usertoken stay null for the requests.
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            nickname = userLoginBean.getData().getNickname();
            Logger.e("nickname--->>:" + nickname);
            deviceid = userLoginBean.getData().getDevice_id();
            Logger.e("response-22-deviceid--->>:" + deviceid);
            usertoken = userLoginBean.getData().getUser_token();
        }
        // initView must run first, because the response callbacks use bg_order_iv, class_rv,
        // allList and ordersAdapter, which it creates.
        initView();
        // onCreateView can run again on the same fragment instance, which keeps the field's old
        // value, so page is reset before the first load.
        page = 1;
        OrderListInfo();

        return view;
    }

    private void initView() {
        allList = new ArrayList<>();
        bg_order_iv = (ImageView) view.findViewById(R.id.bg_order_iv);
         class_rv = (RecyclerView)view. findViewById(R.id.class_rv);
        //禁用嵌套滑动
        class_rv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext() , LinearLayoutManager.VERTICAL , false);
        class_rv.setLayoutManager(layoutManager);
        // This replaces the LinearLayoutManager set just above; a grid with one span lays the rows
        // out in a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext() , 1);
        class_rv.setLayoutManager(gridLayoutManager);
        // Bound to the still-empty allList; a first response with rows replaces this adapter.
        ordersAdapter = new AllOrdersAdapter(getActivity(), allList);
        class_rv.setAdapter(ordersAdapter);
        //刷新
        swipeRefresh = (RefreshLayout)view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setEnableAutoLoadMore(true);
        //刷新事件
        swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // Waits 2000 ms, then asks for page 1 again. finishRefresh runs right after the
                // request is sent, not when its response arrives. resetNoMoreData clears any
                // no-more-data state on the layout.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        OrderListInfo();
                        refreshLayout.finishRefresh();
                        refreshLayout.resetNoMoreData();
                    }
                }, 2000);
            }
        });
        //加载更多
        swipeRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                // Same 2000 ms wait; finishLoadMore runs as soon as OrderListInfoAdd has sent its
                // request, before the new page is appended.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OrderListInfoAdd();
                        refreshLayout.finishLoadMore();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Loads the first page and replaces the shown rows with it. The request always asks for page
     * 1, whatever the page field holds; a response with rows then raises page from 1 to 2. onError
     * does nothing, so a failed request leaves the list as it was.
     */
    private void OrderListInfo() {
        //待发货订单列表
        GetBuilder getBuilder1 = OkHttpUtils.get();
        getBuilder1.addParams("device_id" , deviceid);//设备id
        getBuilder1.addParams("user_token" , usertoken);//user_token
        getBuilder1.addParams("order_state" , "2");//订单状态
        getBuilder1.addParams("page" , "1");
        getBuilder1.addParams("per_page" , "8");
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
                        Logger.d("response-22-待发货订单列表>>:" + response);
                        try {
                            // An empty body is skipped; any exception thrown while parsing or
                            // updating views goes to the catch below.
                            if (!"".equals(response)) {
                                orderListBean = GsonQuick.toObject(response, OrderListBean.class);
                                // Only a response whose msg equals this success text is handled;
                                // any other msg leaves the screen unchanged. The comparisons with
                                // "" never match these non-String objects, so only the null checks
                                // filter.
                                if ("请求成功".equals(orderListBean.getMsg()) && !"".equals(orderListBean.getData()) && orderListBean.getData() != null) {
                                    if (!"".equals(orderListBean.getData().getList()) && orderListBean.getData().getList() != null) {
                                        if (orderListBean.getData().getList().size() >= 1) {
                                            bg_order_iv.setVisibility(View.GONE);
                                            // Clearing before adding makes a refresh replace rows
                                            // instead of appending to them.
                                            allList.clear();
                                            page++;
                                            list = orderListBean.getData().getList();
                                            allList.addAll(list);
                                            ordersAdapter = new AllOrdersAdapter(getActivity(), allList);
                                            class_rv.setAdapter(ordersAdapter);
                                        } else {
                                            // The placeholder image marks the empty state, and
                                            // page is not advanced.
                                            bg_order_iv.setVisibility(View.VISIBLE);
                                            // 刷新后没有订单：清掉旧的列表
                                            allList.clear();
                                            ordersAdapter.notifyDataSetChanged();
                                        }
                                    }else {
                                        // A null list only shows the placeholder; allList keeps
                                        // the rows it held and page is unchanged.
                                        bg_order_iv.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(R.string.data_exception_string);
                        }
                    }
                });
    }

    /**
     * Notifies ordersAdapter, made by initView or by a first load that returned rows.
     */
    private void OrderListInfoAdd() {
        //待发货订单列表，加载下一页
        GetBuilder getBuilder1 = OkHttpUtils.get();
        getBuilder1.addParams("device_id" , deviceid);//设备id
        getBuilder1.addParams("user_token" , usertoken);//user_token
        getBuilder1.addParams("order_state" , "2");//订单状态
        // Sends the current page, which stays 1 until a response with rows has advanced it.
        getBuilder1.addParams("page" , page + "");
        getBuilder1.addParams("per_page" , "8");
        getBuilder1.addParams("keyword" , "");
        getBuilder1.addParams("start_time" , "");
        getBuilder1.addParams("end_time" , "");
        Logger.d("response-22-第几页page---->>:" + page);
        getBuilder1
                .url("https://mapi.shop.example/Order/getOrderList")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call , Exception e , int id) {
                    }
                    @Override
                    public void onResponse(String response , int id) {
                        Logger.d("response-22-待发货订单列表>>:" + response);
                        try {
                            if (!"".equals(response)) {
                                orderListBean = GsonQuick.toObject(response, OrderListBean.class);
                                if ("请求成功".equals(orderListBean.getMsg()) && !"".equals(orderListBean.getData()) && orderListBean.getData() != null) {
                                    if (!"".equals(orderListBean.getData().getList()) && orderListBean.getData().getList() != null) {
                                        if (orderListBean.getData().getList().size() >= 1) {
                                            // page advances only on a non-empty page, so after an
                                            // empty one the next load-more asks for the same page
                                            // again.
                                            page++;
                                            list = orderListBean.getData().getList();
                                            // Appends without clearing, so rows from earlier pages
                                            // stay above the new ones.
                                            allList.addAll(list);
                                            bg_order_iv.setVisibility(View.GONE);
                                            ordersAdapter.notifyDataSetChanged();
                                        } else {
                                            // An empty or null list only shows the no-more-data
                                            // toast; page stays the same.
                                            ToastUtils.showToast(R.string.data_no_more_string);
                                        }
                                    }else {
                                        ToastUtils.showToast(R.string.data_no_more_string);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(R.string.data_exception_string);
                        }
                    }
                });
    }
}
