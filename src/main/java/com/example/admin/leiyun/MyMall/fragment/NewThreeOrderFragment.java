/*
 * Shows the order list that the Javadoc calls pending receipt (order_state "3") in a
 * pull-to-refresh RecyclerView. onCreateView reads the logged-in user's device id and token,
 * builds the list in initView, then loads the first page with OrderListInfo. Pulling down reruns
 * OrderListInfo and pulling up runs OrderListInfoAdd, each after a 2000 ms delay. Both methods
 * share the page counter, allList and the current adapter: OrderListInfo replaces the rows and
 * installs a new adapter, while OrderListInfoAdd appends rows and notifies the installed adapter.
 */
package com.example.admin.leiyun.MyMall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

/**
 * Each instance holds its own paging state; the static block's refresh defaults are process-wide
 * and repeat those set by NewOneOrderFragment.
 */
public class NewThreeOrderFragment extends Fragment {
    private View view;
    public RecyclerView allOrdersRv;
    private AllOrdersAdapter ordersAdapter;
    private ArrayList<GoodsEntity> goodsEntityList = new ArrayList<>();
    /**
     * Overwritten by every successful parse in either request method.
     */
    private OrderListBean orderListBean;
    /**
     * Rows from the latest non-empty page, copied into allList right after assignment.
     */
    private List<OrderListBean.DataBean.ListBean> list;
    /**
     * Shared backing list for every AllOrdersAdapter built here; initView creates it before any
     * request is sent.
     */
    private ArrayList<OrderListBean.DataBean.ListBean> allList;
    /*
    下拉刷新
     */
    static {
        // Class-load-time setup of the default header and footer factories used by all
        // SmartRefreshLayout instances created later in the process.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // A zero finish duration means the footer does not linger in its finished state
                // after loading.
                ClassicsFooter footer=  new ClassicsFooter(context).setDrawableSize(20);
                footer.setFinishDuration(0);
                return footer;
            }
        });
        // Static, so the finish label changes for every ClassicsFooter in the app.
        ClassicsFooter.REFRESH_FOOTER_FINISH = "";

    }
    private RefreshLayout swipeRefresh;
    /**
     * Page that OrderListInfoAdd sends next; it starts at 1 and goes up by one per non-empty page.
     */
    private int page = 1;
    private String nickname;
    private String deviceid;
    private String usertoken;
    private UserLoginBean userLoginBean;
    private ImageView background_tv;
    /**
     * Empty-state image toggled by the first-page handler.
     */
    private ImageView bg_order_iv;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.new_all_fragment, container, false);
        userLoginBean = BaseApplication.getInstance().getUserVO();
        // Only when a user object exists are the id and token read; otherwise both stay null in
        // the query.
        if(!"".equals(userLoginBean)&&userLoginBean!=null){
            nickname = userLoginBean.getData().getNickname();
            Logger.e("nickname--->>:" + nickname);
            deviceid = userLoginBean.getData().getDevice_id();
            Logger.e("response-22-deviceid--->>:" + deviceid);
            usertoken = userLoginBean.getData().getUser_token();
        }
        // Has to precede OrderListInfo, since the response handler touches the views, list and
        // adapter that initView assigns.
        initView();
        page = 1;
        /**
         * 待收货订单列表
         */
        OrderListInfo();
        return view;
    }

    private RecyclerView class_rv;

    private void initView() {
        allList = new ArrayList<>();
        bg_order_iv = (ImageView) view.findViewById(R.id.bg_order_iv);
        class_rv = (RecyclerView) view.findViewById(R.id.class_rv);
        // Disables nested scrolling on the RecyclerView, so it does not pass scrolls to its
        // parent.
        class_rv.setNestedScrollingEnabled(false);
        LinearLayoutManager managerRecommend = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        class_rv.setLayoutManager(managerRecommend);

        // Overrides the linear manager set above; one span gives a single vertical column.
        class_rv.setLayoutManager(new GridLayoutManager(getContext(), 1));
        ordersAdapter = new AllOrdersAdapter(getActivity(), allList);
        class_rv.setAdapter(ordersAdapter);
        // Held in a local variable, and the listener parameters below share its name, so each
        // callback uses the layout passed to it.
        RefreshLayout refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_refresh);
        // Auto load-more fires onLoadMore when the list reaches its end.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // finishRefresh and resetNoMoreData run right after the asynchronous request is
                // sent, without waiting for its reply.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The request itself always asks for page "1"; this reset keeps page at 1
                        // when the refreshed list comes back empty, while a non-empty reply moves
                        // it to 2.
                        page = 1;
                        OrderListInfo();

                        refreshLayout.finishRefresh();
                        refreshLayout.resetNoMoreData();
                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Sends the current page value, for example 2 after the initial load;
                        // finishLoadMore follows immediately.
                        OrderListInfoAdd();
                        refreshLayout.finishLoadMore();
                    }
                }, 2000);

            }
        });
    }

    /**
     * 待收货订单列表
     */
    private void OrderListInfo() {

        // Asynchronous GET for the first 8 items, with no keyword or time range.
        OkHttpUtils.get()
                .addParams("device_id", deviceid)
                .addParams("user_token", usertoken)
                .addParams("order_state", "3")
                .addParams("page", "1")
                .addParams("per_page", "8")
                .addParams("keyword", "")
                .addParams("start_time", "")
                .addParams("end_time", "")
                .url("https://mapi.shop.example/Order/getOrderList")
                .build()
                .execute(new StringCallback() {

                    // On failure nothing is shown and the current rows remain.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("response-22-待收货订单列表>>:" + response);

                        try {

                            // Empty bodies are ignored.
                            if (!"".equals(response)) {

                                // Any exception during parsing or navigation of the result is
                                // caught below and shown as a data-error toast.
                                orderListBean = GsonQuick.toObject(response, OrderListBean.class);
                                // Handling continues only when msg matches the success text
                                // exactly.
                                if ("请求成功".equals(orderListBean.getMsg())) {
                                    if (!"".equals(orderListBean.getData()) && orderListBean.getData() != null) {

                                        if (!"".equals(orderListBean.getData().getList()) && orderListBean.getData().getList() != null) {
                                            // For example, a reply of 8 rows hides the image,
                                            // makes allList exactly those 8 rows, and sets page
                                            // from 1 to 2.
                                            if (orderListBean.getData().getList().size() >= 1) {
                                                bg_order_iv.setVisibility(View.GONE);

                                                allList.clear();

                                                page++;

                                                list = orderListBean.getData().getList();

                                                allList.addAll(list);

                                                // The new adapter wraps the same allList;
                                                // OrderListInfoAdd's notify calls go to it.
                                                ordersAdapter = new AllOrdersAdapter(getActivity(), allList);
                                                class_rv.setAdapter(ordersAdapter);


                                            } else {

                                                bg_order_iv.setVisibility(View.VISIBLE);
                                                // 刷新后没有订单：清掉旧的列表
                                                allList.clear();
                                                // Needed so the cleared rows disappear from the
                                                // screen.
                                                ordersAdapter.notifyDataSetChanged();
                                            }
                                        } else {

                                            // A missing list only shows the image; existing rows
                                            // stay.
                                            bg_order_iv.setVisibility(View.VISIBLE);
                                        }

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
     * 加载下一页待收货订单
     */
    private void OrderListInfoAdd() {

        Logger.d("response-22-第几页page---->>:" + page);

        // Uses the page counter instead of a fixed "1", for example page 2 on the first pull-up.
        OkHttpUtils.get()
                .addParams("device_id", deviceid)
                .addParams("user_token", usertoken)
                .addParams("order_state", "3")
                .addParams("page", page + "")
                .addParams("per_page", "8")
                .addParams("keyword", "")
                .addParams("start_time", "")
                .addParams("end_time", "")
                .url("https://mapi.shop.example/Order/getOrderList")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("response-22-待收货订单列表>>:" + response);

                        try {

                            if (!"".equals(response)) {

                                orderListBean = GsonQuick.toObject(response, OrderListBean.class);
                                if ("请求成功".equals(orderListBean.getMsg())) {
                                    if (!"".equals(orderListBean.getData()) && orderListBean.getData() != null) {

                                        if (!"".equals(orderListBean.getData().getList()) && orderListBean.getData().getList() != null) {
                                            if (orderListBean.getData().getList().size() >= 1) {
                                                // Advances to the following page, for example from 2
                                                // to 3.
                                                page++;
                                                list = orderListBean.getData().getList();

                                                allList.addAll(list);

                                                // Notifies the adapter created by initView or
                                                // OrderListInfo.
                                                bg_order_iv.setVisibility(View.GONE);
                                                ordersAdapter.notifyDataSetChanged();

                                            } else {

                                                // page stays the same after an empty reply, so
                                                // another pull-up repeats the same request.
                                                ToastUtils.showToast(R.string.data_no_more_string);
                                            }
                                        } else {

                                            ToastUtils.showToast(R.string.data_no_more_string);
                                        }

                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On a parse or shape error the list is kept and the data-error toast
                            // is shown.
                            ToastUtils.showToast(R.string.data_exception_string);
                        }
                    }
                });

    }


}
