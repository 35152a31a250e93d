/*
 * Shows a paged list of after-sale refund records whose refund_state is "sending", with
 * pull-to-refresh and load-more. onCreateView reads the device id and token from the logged-in
 * user, builds the list in initView and requests the first page. Pulling down sets page back to 1
 * and fetches the first page again; pulling up fetches the page number held in page. Both requests
 * post to the same endpoint through the inherited post helper. Their callbacks share allList, the
 * adapter and the page counter: each non-empty page adds one to page, so a first load plus two
 * load-mores requests pages 1, 2 and 3.
 */
package com.example.admin.leiyun.MyMall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.MyMall.adapter.AfterSaleAdapter;
import com.example.admin.leiyun.MyMall.bean.AfterSaleBean;
import com.example.admin.leiyun.MyMall.bean.OrderListBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.fragment.BaseFragment;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ToastUtils;
import com.heigo.http.okhttp.callback.StringCallback;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Each instance keeps its own page counter and row list, while the static block below sets
 * defaults for every SmartRefreshLayout in the process.
 */
public class AfterSaleFragmentTwo extends BaseFragment {
    private View view;
    private AfterSaleAdapter afterSaleAdapter;
    private AfterSaleBean afterSaleBean;

    private UserLoginBean userLoginBean;
    private String deviceid, nickname, usertoken;
    private OrderListBean orderListBean;
    /**
     * Backing list handed to every adapter built here; a first-page load clears it and load-more
     * appends to it, so the adapter always reads the rows fetched so far.
     */
    private ArrayList<AfterSaleBean.DataBean.ListBean> allList;
    private List<AfterSaleBean.DataBean.ListBean> list;

    public RecyclerView allOrdersRv;
    private ImageView background_tv;
    //下拉刷新和上拉加载
    private RecyclerView class_rv;
    private RefreshLayout swipeRefresh;
    /**
     * Next page number for load-more; OrderListInfo moves it from 1 to 2 when the first page has
     * rows, and each non-empty load-more adds one more.
     */
    private int page = 1;

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                ClassicsFooter footer = new ClassicsFooter(context).setDrawableSize(20);
                // A finish duration of 0 lets the footer close with no pause after a load
                // completes.
                footer.setFinishDuration(0);
                return footer;
            }
        });
        // Writes a static field shared by every ClassicsFooter, not only the one built above.
        ClassicsFooter.REFRESH_FOOTER_FINISH = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.new_all_fragment, container, false);
        //用户信息
        userLoginBean = BaseApplication.getInstance().getUserVO();
        if (!"".equals(userLoginBean)) {
            if (userLoginBean != null) {
                // With no stored user, deviceid and usertoken stay null and are put into the
                // request maps as they are.
                deviceid = userLoginBean.getData().getDevice_id();
                usertoken = userLoginBean.getData().getUser_token();
            }
        }
        initView();
        // page is a field, so a view recreated on the same fragment instance would otherwise keep
        // the old count.
        page = 1;
        // 售后中列表
        OrderListInfo();
        return view;
    }

    //初始化ui
    private void initView() {
        allList = new ArrayList<>();
        class_rv = view.findViewById(R.id.class_rv);
        // The list stops dispatching nested scroll events to its parent.
        class_rv.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        class_rv.setLayoutManager(linearLayoutManager);
        // Replaces the linear manager just set; a grid with one span still lays rows out in a
        // single vertical column.
        class_rv.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // Starts with the empty allList so the list has an adapter before the first response
        // arrives.
        afterSaleAdapter = new AfterSaleAdapter(getContext(), allList);
        class_rv.setAdapter(afterSaleAdapter);

        //下拉刷新
        swipeRefresh = (RefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setEnableAutoLoadMore(true);//启用列表惯性滑动到底部时自动加载更多
        swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // The 2000 ms delay comes before the request is sent; finishRefresh then closes
                // the header at once, and the rows change later when the callback runs.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        OrderListInfo();
                        refreshLayout.finishRefresh();
                        // Clears any no-more-data state so load-more works again after a refresh.
                        refreshLayout.resetNoMoreData();
                    }
                }, 2000);
            }
        });

        //上拉加载
        swipeRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Requests the page held in page; the footer closes right after sending,
                        // and new rows appear when the response callback appends them.
                        OrderListInfoAdd();
                        refreshLayout.finishLoadMore();
                    }
                }, 2000);
            }
        });
    }

    //售后中列表（第一页）
    private void OrderListInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", deviceid);
        params.put("user_token", usertoken);
        params.put("refund_state", "sending");
        params.put("per_page", "8");
        // Always asks for page 1 with up to 8 rows, whatever page holds; page only changes inside
        // the response.
        params.put("current_page", "" + 1);
        String url = "https://api.mall.example/member/getRefundList";
        post(params, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("error", e.getMessage() + "");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("response-22-售后中列表->>>", response);
                if (!"".equals(response)) {
                    afterSaleBean = GsonQuick.toObject(response, AfterSaleBean.class);
                    // Only code 200 counts as success; any other code shows the server's msg as a
                    // toast.
                    if (200 == afterSaleBean.getCode()) {
                        if (!"".equals(afterSaleBean.getData())) {
                            if (afterSaleBean.getData() != null) {
                                // An empty list clears the rows already shown and leaves page
                                // unchanged.
                                if (afterSaleBean.getData().getList().size() >= 1) {
                                    // Clearing before adding makes a refresh replace the rows
                                    // rather than append to them.
                                    allList.clear();
                                    // page is 1 when this runs from onCreateView or a refresh, so
                                    // it becomes 2 and the next load-more asks for the second
                                    // page.
                                    page = page + 1;
                                    list = afterSaleBean.getData().getList();
                                    allList.addAll(list);
                                    // A fresh adapter over the same allList replaces the old one;
                                    // OrderListInfoAdd later notifies whichever adapter this field
                                    // holds.
                                    afterSaleAdapter = new AfterSaleAdapter(getContext(), allList);
                                    class_rv.setAdapter(afterSaleAdapter);
                                } else {
                                    allList.clear();
                                    afterSaleAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        ToastUtils.showToast(afterSaleBean.getMsg());
                    }
                }
            }
        });
    }

    //售后中列表（加载下一页）
    private void OrderListInfoAdd() {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", deviceid);
        params.put("user_token", usertoken);
        params.put("refund_state", "sending");
        params.put("per_page", "8");
        // Sends the counter as it stands, e.g. 2 after a first page with rows, asking for the
        // second block of up to 8 rows.
        params.put("current_page", "" + page);
        String url = "https://api.mall.example/member/getRefundList";
        post(params, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("error", e.getMessage() + "");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("response-22-售后中列表->>>", response);
                if (!"".equals(response)) {
                    afterSaleBean = GsonQuick.toObject(response, AfterSaleBean.class);
                    if (200 == afterSaleBean.getCode()) {
                        if (!"".equals(afterSaleBean.getData())) {
                            if (afterSaleBean.getData() != null) {
                                // An empty page leaves page unchanged, so the next load-more asks
                                // for the same page again.
                                if (afterSaleBean.getData().getList().size() >= 1) {
                                    page = page + 1;
                                    list = afterSaleBean.getData().getList();
                                    // Appends without clearing, keeping the earlier pages on
                                    // screen.
                                    allList.addAll(list);
                                    // Relies on the adapter having been built on allList in
                                    // initView or OrderListInfo.
                                    afterSaleAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        ToastUtils.showToast(afterSaleBean.getMsg());
                    }
                }
            }
        });
    }

}
