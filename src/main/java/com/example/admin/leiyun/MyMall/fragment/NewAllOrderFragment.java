/*
 * Shows the order list with order_state 0 for the user held by BaseApplication, eight rows per
 * page, with pull-to-refresh and pull-up load-more. onCreateView reads the device id and token
 * from the login bean, builds the list through initView, then asks for page 1 through
 * OrderListInfo. A refresh resets page and calls OrderListInfo again, while load-more calls
 * OrderListInfoAdd with the current page. Both request methods write into allList, which the
 * adapter displays, and each non-empty response advances page by one. An empty first page shows
 * the bg_order_iv placeholder instead of rows.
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

/**
 * 全部订单列表
 */
public class NewAllOrderFragment extends Fragment {
    public RecyclerView allOrdersRv;
    private ImageView background_tv;
    private RecyclerView class_rv;
    private RefreshLayout swipeRefresh;
    private ArrayList<GoodsEntity> goodsEntityList = new ArrayList<>();
    private ImageView bg_order_iv;
    private View view;
    private AllOrdersAdapter ordersAdapter;
    /**
     * Backing list handed to every AllOrdersAdapter this fragment creates; it is cleared and
     * refilled in place, so the adapter sees changes once notified.
     */
    private ArrayList<OrderListBean.DataBean.ListBean> allList;
    /**
     * Rows of the most recent non-empty response, overwritten by each one.
     */
    private List<OrderListBean.DataBean.ListBean> list;
    /**
     * Page number the next load-more asks for; a successful first page leaves it at 2, and each
     * non-empty load-more adds one, so after pages 1 and 2 it reads 3.
     */
    private int page = 1;
    private UserLoginBean userLoginBean;
    /**
     * Copied from the login bean in onCreateView; deviceid and usertoken are sent with every
     * request and stay null when no login bean is set.
     */
    private String nickname, deviceid, usertoken;
    /**
     * Last parsed response, replaced by each callback of either request method.
     */
    private OrderListBean orderListBean;

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // The static block runs once when the class loads, so these creators are registered
            // before onCreateView inflates the SmartRefreshLayout.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer，默认是 BallPulseFooter
                ClassicsFooter mClassicsFooter = new ClassicsFooter(context).setDrawableSize(20);
                //全局设置（优先级最低）
                mClassicsFooter.setFinishDuration(0);
                // A finish duration of 0 closes the footer without holding its finished state on
                // screen.
                return mClassicsFooter;
            }
        });
        // REFRESH_FOOTER_FINISH is a static field, so this label applies to every ClassicsFooter
        // in the process, not just this fragment's.
        ClassicsFooter.REFRESH_FOOTER_FINISH = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.new_all_fragment, container, false);
        // If this returns null the three fields keep their previous values, and the requests still
        // send deviceid and usertoken.
        userLoginBean = BaseApplication.getInstance().getUserVO();
        //获取用户信息
        if (!("".equals(userLoginBean)) && (userLoginBean != null)) {
            //用户名
            nickname = userLoginBean.getData().getNickname();
            Logger.e("nickname--->>:" + nickname);
            //手机唯一识别码
            deviceid = userLoginBean.getData().getDevice_id();
            Logger.e("response-22-deviceid--->>:" + deviceid);
            //用户标识
            usertoken = userLoginBean.getData().getUser_token();
        }
        // initView must run before OrderListInfo, since it creates allList and ordersAdapter,
        // which the response callback writes into.
        initView();
        // Reset before the first request so the success branch's increment leaves page at 2 for
        // the first load-more.
        page = 1;
        OrderListInfo();
        return view;
    }

    private void initView() {
        allList = new ArrayList<OrderListBean.DataBean.ListBean>();
        //空订单背景图
        bg_order_iv = view.findViewById(R.id.bg_order_iv);
        class_rv = (RecyclerView) view.findViewById(R.id.class_rv);
        class_rv.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);    //第三个参数是反转
        class_rv.setLayoutManager(manager);
        // This one-column grid replaces the linear manager set just above and also stacks rows
        // vertically, so the grid is what lays out the list.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 1);
        class_rv.setLayoutManager(mGridLayoutManager);
        // The adapter holds allList itself, so changing allList and calling notifyDataSetChanged
        // is enough to redraw.
        ordersAdapter = new AllOrdersAdapter(getActivity(), allList);
        class_rv.setAdapter(ordersAdapter);
        swipeRefresh = (RefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setEnableAutoLoadMore(true);//开启自动加载功能（非必须）

        swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // Waits 2000 ms before reloading; the refresh header stays open for that time.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reset so OrderListInfo's increment yields 2, making the next load-more
                        // ask for page 2.
                        page = 1;
                        OrderListInfo();
                        // finishRefresh and resetNoMoreData run in the same runnable that issues
                        // the request, not in its callback, so the header closes without waiting
                        // for the response.
                        refreshLayout.finishRefresh();
                        refreshLayout.resetNoMoreData();
                    }
                }, 2000);
            }
        });
        //上拉加载更多
        swipeRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                // Same 2000 ms delay as refresh; finishLoadMore likewise runs right after
                // OrderListInfoAdd issues its request, not after its response.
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
     * 全部订单
     */
    private void OrderListInfo() {
        // First-page query: order_state 0, page fixed at "1" rather than read from the field,
        // eight rows per page, blank keyword and date range.
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("device_id", deviceid);
        builder.addParams("user_token", usertoken);
        builder.addParams("order_state", "0");
        builder.addParams("page", "1");
        builder.addParams("per_page", "8");
        builder.addParams("keyword", "");
        builder.addParams("start_time", "");
        builder.addParams("end_time", "");
        //查询全部订单url
        builder.url("https://mapi.shop.example/Order/getOrderList")
                .build().execute(new StringCallback() {
            // Network errors are ignored here; the list keeps whatever it showed before.
            @Override
            public void onError(Call call, Exception e, int i) {
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.d("response-22-全部订单列表>>:" + response);
                try {
                    // Each check below ends the callback silently when it fails: an empty body, a
                    // msg other than the success text, or null data leave the list and placeholder
                    // as they were.
                    if (!("".equals(response))) {
                        orderListBean = GsonQuick.toObject(response, OrderListBean.class);
                        if ("请求成功".equals(orderListBean.getMsg())) {
                            if (!(("".equals(orderListBean.getData()) || (orderListBean.getData() == null)))) {
                                if (!(("".equals(orderListBean.getData().getList())) || (orderListBean.getData().getList() == null))) {
                                    if (orderListBean.getData().getList().size() >= 1) {
                                        //有订单就隐藏掉等待图片
                                        bg_order_iv.setVisibility(View.GONE);
                                        // Clearing first makes this branch replace the list rather
                                        // than append; with page at 1 from the caller, page
                                        // becomes 2.
                                        allList.clear();
                                        page = page + 1;
                                        list = orderListBean.getData().getList();
                                        allList.addAll(list);
                                        // A new adapter over the same allList is attached, and the
                                        // ordersAdapter field now points to it, which is the
                                        // adapter OrderListInfoAdd later notifies.
                                        ordersAdapter = new AllOrdersAdapter(getActivity(), allList);
                                        class_rv.setAdapter(ordersAdapter);
                                    } else {
                                        //没有订单就等待图片
                                        bg_order_iv.setVisibility(View.VISIBLE);
                                        // 刷新后没有订单：清掉旧的列表
                                        allList.clear();
                                        // Notifying removes rows from an earlier load now that
                                        // allList is empty.
                                        ordersAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    //没有订单就等待图片
                                    bg_order_iv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A parse failure or a null value in the getter chain ends here with the
                    // data-error toast.
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }

    /**
     * 【加载更多】全部订单
     */
    private void OrderListInfoAdd() {
        // Appends the page numbered by page. It notifies the adapter that initView or a
        // successful OrderListInfo created.
        GetBuilder builder = OkHttpUtils.get();
        // Same query as OrderListInfo except page, which carries the field's current value, e.g. 2
        // after a successful first page.
        builder.addParams("device_id", deviceid);
        builder.addParams("user_token", usertoken);
        builder.addParams("order_state", "0");
        builder.addParams("page", page + "");
        builder.addParams("per_page", "8");
        builder.addParams("keyword", "");
        builder.addParams("start_time", "");
        builder.addParams("end_time", "");
        //用于查看第几页
        Logger.d("response-22-第几页page---->>:" + page);
        //查询全部订单url
        builder.url("https://mapi.shop.example/Order/getOrderList")
                .build().execute(new StringCallback() {
            // Errors are ignored; the footer was already closed by the runnable that issued this
            // request.
            @Override
            public void onError(Call call, Exception e, int i) {
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.d("response-22-全部订单列表>>:" + response);
                try {
                    if (!("".equals(response))) {
                        orderListBean = GsonQuick.toObject(response, OrderListBean.class);
                        if ("请求成功".equals(orderListBean.getMsg())) {
                            if (!(("".equals(orderListBean.getData()) || (orderListBean.getData() == null)))) {
                                if (!(("".equals(orderListBean.getData().getList())) || (orderListBean.getData().getList() == null))) {
                                    // A non-empty page is appended after the rows shown and
                                    // advances page, e.g. 8 rows on page 2 give 16 rows and page
                                    // 3.
                                    if (orderListBean.getData().getList().size() >= 1) {
                                        page = page + 1;
                                        list = orderListBean.getData().getList();
                                        allList.addAll(list);
                                        bg_order_iv.setVisibility(View.GONE);
                                        ordersAdapter.notifyDataSetChanged();
                                    } else {
                                        // An empty page leaves page unchanged, so the next pull
                                        // asks for the same page number again.
                                        ToastUtils.showToast(R.string.data_no_more_string);
                                    }
                                } else {
                                    // A null list is treated like an empty page: toast, page
                                    // unchanged.
                                    ToastUtils.showToast(R.string.data_no_more_string);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any error while parsing or appending shows the data-error toast.
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }
}
