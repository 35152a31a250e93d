/*
 * Shows the after-sale refund records that the server returns for refund_state "done", as a paged
 * RecyclerView inside a pull-to-refresh layout. onCreateView takes the device id and user token
 * from the logged-in user, builds the list and requests the first page. Refreshing resets page to
 * 1 and reloads page 1, replacing the rows. Load-more requests the page number held in page and
 * appends what comes back. Both paths share allList, which the adapter displays, and page, which
 * each non-empty response advances by one.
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

public class AfterSaleFragmentThree extends BaseFragment{

    private View view;
    private RecyclerView class_rv;
    private RefreshLayout swipeRefresh;
    public RecyclerView allOrdersRv;
    private ImageView background_tv;
    private OrderListBean orderListBean;
    /**
     * The single list the adapter displays: the first-page request clears and refills it, and
     * load-more adds to its end.
     */
    private ArrayList<AfterSaleBean.DataBean.ListBean> allList;
    /**
     * Only the rows from the latest page received.
     */
    private List<AfterSaleBean.DataBean.ListBean> list;
    private AfterSaleAdapter afterSaleAdapter;
    private AfterSaleBean afterSaleBean;
    private UserLoginBean userLoginBean;
    private String deviceid;
    private String usertoken;
    private String nickname;
    /**
     * Page number that load-more will request next; it is reset to 1 on create and on refresh, and
     * incremented after each non-empty page.
     */
    private int page = 1;

    static {
        //设置全局默认配置
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // Runs once at class load and sets app-wide defaults, so any SmartRefreshLayout
            // created afterwards without its own header uses this classic header.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                ClassicsFooter footer = new ClassicsFooter(context).setDrawableSize(20);
                // With a finish duration of zero, the footer spends no time showing a finished
                // state before it closes.
                footer.setFinishDuration(0);
                return footer;
            }
        });
        // Being static, this sets the finish text for every ClassicsFooter in the app.
        ClassicsFooter.REFRESH_FOOTER_FINISH = "";
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.new_all_fragment, container, false);

        // Relies on the application object already holding the logged-in user; if getUserVO
        // returns null, deviceid and usertoken remain null and are put into the request maps as
        // null.
        userLoginBean = BaseApplication.getInstance().getUserVO();
        if (!"".equals(userLoginBean)&& userLoginBean != null){

            deviceid = userLoginBean.getData().getDevice_id();
            usertoken = userLoginBean.getData().getUser_token();

        }
        // Must come before OrderListInfo, since the response handler uses the allList and class_rv
        // that initView sets up.
        initView();

        // Restarts paging at 1 for each new view, so a non-empty first response moves page to 2.
        page = 1;
        OrderListInfo();
        return view;
    }

    private void initView() {

        allList = new ArrayList<>();
        class_rv = view.findViewById(R.id.class_rv);
        class_rv.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        class_rv.setLayoutManager(linearLayoutManager);
        // The single-span grid manager replaces the linear one set on the previous line, which
        // still lays rows out in one vertical column.
        class_rv.setLayoutManager(new GridLayoutManager(getContext(),1));
        afterSaleAdapter = new AfterSaleAdapter(getContext(), allList);
        class_rv.setAdapter(afterSaleAdapter);

        RefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // Auto load-more calls onLoadMore once the list reaches its end, without the user pulling
        // the footer.
        swipeRefreshLayout.setEnableAutoLoadMore(true);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh( @NonNull final RefreshLayout refreshlayout) {

                // After 2000 ms, this resets page and requests page 1 again; the refresh is
                // finished and no-more-data is reset straight after the request is sent, before
                // any response.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;

                        OrderListInfo();

                        refreshlayout.finishRefresh();
                        refreshlayout.resetNoMoreData();
                    }
                },2000);
            }
        });
        // Load-more waits 2000 ms, sends the request for page, then ends the footer's loading
        // state immediately.
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {

                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OrderListInfoAdd();
                        refreshLayout.finishLoadMore();
                    }
                },2000);
            }
        });

    }
    /**
     * 退款列表
     */
    private void OrderListInfo() {

        // Requests page 1 every time, regardless of page, with eight rows per page and only
        // refund_state done.
        Map<String,String> myparams = new HashMap<>();
        myparams.put("device_id",deviceid);
        myparams.put("user_token",usertoken);
        myparams.put("refund_state","done");
        myparams.put("per_page","8");// 每页显示的条数
        myparams.put("current_page","1");//当前的页数 刷新的时候传 1
        // post, from the base class, sends these parameters to the refund-list endpoint and
        // delivers the reply to the StringCallback.
        post(myparams, "https://mapi.shop.example/member/getRefundList", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are only logged; the rows and page are left unchanged.
                Log.e("error",e.getMessage() + "");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("response-22-售后已完成列表->>>", response);
                if (!"".equals(response)){


                    // Replaces the shared afterSaleBean field, which load-more responses also
                    // overwrite.
                    afterSaleBean = GsonQuick.toObject(response, AfterSaleBean.class);
                    // A code other than 200 shows the server's msg as a toast and keeps the
                    // current rows.
                    if (200 == afterSaleBean.getCode()) {

                        if (!"".equals(afterSaleBean.getData()) && afterSaleBean.getData() !=null){

                            // An empty first page clears the old rows, and page is not advanced.
                            if (afterSaleBean.getData().getList().size() >= 1) {

                                // Example: page is 1 after a refresh; 8 rows arrive, the old rows
                                // are dropped, page becomes 2 and the 8 rows show, so load-more
                                // next requests page 2.
                                allList.clear();
                                page = page + 1;

                                list = afterSaleBean.getData().getList();
                                allList.addAll(list);

                                // Sets a fresh adapter on the same allList rather than notifying
                                // the old adapter.
                                afterSaleAdapter = new AfterSaleAdapter(getContext(), allList);
                                class_rv.setAdapter(afterSaleAdapter);
                            } else {
                                allList.clear();
                                afterSaleAdapter.notifyDataSetChanged();
                            }

                        }



                    }
                    else {

                        ToastUtils.showToast(afterSaleBean.getMsg());

                    }
                }

            }
        });

    }
    /**
     * 退款列表
     */
    private void OrderListInfoAdd() {

        Map<String,String> myparams = new HashMap<>();
        myparams.put("device_id",deviceid);
        myparams.put("user_token",usertoken);
        myparams.put("refund_state","done");
        myparams.put("per_page","8");// 每页显示的条数
        // page goes out as a string; for example, 4 is sent as "4".
        myparams.put("current_page",""+page);//当前的页数
        post(myparams, "https://mapi.shop.example/member/getRefundList", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed load-more appends nothing and keeps page, so the next attempt requests
                // the same page.
                Log.e("error",e.getMessage() + "");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("response-22-售后已完成列表->>>", response);
                if (!"".equals(response)){


                    afterSaleBean = GsonQuick.toObject(response, AfterSaleBean.class);
                    if (200 == afterSaleBean.getCode()) {

                        if (!"".equals(afterSaleBean.getData()) && afterSaleBean.getData() !=null){

                            // An empty page leaves the rows and page as they are, so the next
                            // load-more repeats the same page number.
                            if (afterSaleBean.getData().getList().size() >= 1) {

                                // Example: requesting page 2 yields 8 rows, so page becomes 3 and
                                // the rows join the end of the list.
                                page = page + 1;

                                list = afterSaleBean.getData().getList();
                                allList.addAll(list);

                                // The adapter in use still wraps allList, so notifying it shows
                                // the added rows.
                                afterSaleAdapter.notifyDataSetChanged();
                            }

                        }



                    }
                    else {

                        ToastUtils.showToast(afterSaleBean.getMsg());

                    }
                }

            }
        });

    }


}
