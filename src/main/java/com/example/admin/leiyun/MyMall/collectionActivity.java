/*
 * Shows a paged list of favourites with pull-to-refresh and scroll-to-load-more, and sends a
 * removal request when the adapter reports a tap. The credentials come from the logged-in user
 * bean when it has a device id, and otherwise from the navigation bean held by BaseApplication.
 * All three requests send device_id and user_token, so onCreate resolves them before init builds
 * the list and CollectionInfo asks for the first page. allList is created here and handed to
 * CollictionAdapter. Loads change the rows by editing allList and notifying the adapter, and page
 * holds the last page loaded.
 */
package com.example.admin.leiyun.MyMall;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.NavigationBean;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.ClassIfication.self.MyRefreshRecyclerView;
import com.example.admin.leiyun.MyMall.adapter.CollictionAdapter;
import com.example.admin.leiyun.MyMall.bean.CollectionBean;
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

import qiu.niorgai.StatusBarCompat;

/**
 * description ：收藏界面
 */
public class collectionActivity extends BaseActivity implements View.OnClickListener, CollictionAdapter.OnItemClickListener {

    private Button back_btn;
    /**
     * Passed to setAndroidNativeLightStatusBar. true selects dark status-bar icons.
     */
    private boolean seet = true;
    private SwipeRefreshLayout swipeRefresh;
    private MyRefreshRecyclerView class_rv;
    private ImageView background_tv;
    private String device_id, user_token;
    /**
     * Last page kept. It starts at 1, is reset to 1 by pull-to-refresh and is moved by load-more.
     */
    private int page = 1;
    private UserLoginBean userLoginBean;
    private NavigationBean navigationBean;
    /**
     * The list the adapter displays. It is assigned once in init and then only cleared or appended
     * to, so the adapter always holds this same object.
     */
    private ArrayList<CollectionBean.DataBean.ListBean> allList;
    /**
     * Items of the most recent page, copied into allList.
     */
    private List<CollectionBean.DataBean.ListBean> list;
    private CollectionBean collectionBean;
    private CollictionAdapter collectionAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_acty);
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this, seet);
        // Both beans are read from BaseApplication before any request is built.
        userLoginBean = BaseApplication.getInstance().getUserVO();
        navigationBean = BaseApplication.getInstance().getNavigationBean();
        // The user bean wins when its device id is non-empty; otherwise the navigation bean is
        // used. If neither bean is present, device_id and user_token stay null and every request
        // sends them that way.
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            if (!"".equals(userLoginBean.getData().getDevice_id()) && userLoginBean.getData().getDevice_id() != null) {
                device_id = userLoginBean.getData().getDevice_id();
                user_token = userLoginBean.getData().getUser_token();
            } else if (!"".equals(navigationBean) && navigationBean != null) {
                device_id = navigationBean.getData().getDevice_id();
                user_token = navigationBean.getData().getUser_token();
            }
        } else if (!"".equals(navigationBean) && navigationBean != null) {
            device_id = navigationBean.getData().getDevice_id();
            user_token = navigationBean.getData().getUser_token();
        }
        // init must run first, because CollectionInfo's callback uses allList, the adapter and the
        // views that init sets up.
        init();
        CollectionInfo();
    }

    private void init() {
        // Created before the adapter so the adapter and this activity share the same list.
        allList = new ArrayList<>();
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        background_tv = findViewById(R.id.background_tv);
        class_rv = findViewById(R.id.class_rv);
        class_rv.setNestedScrollingEnabled(false);
        class_rv.setLayoutManager(new LinearLayoutManager(this));
        collectionAdapter = new CollictionAdapter(context, allList);
        class_rv.setAdapter(collectionAdapter);
        collectionAdapter.setOnItemClickListener(this);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1. The spinner stops at once rather than when the
                // reply arrives, and CollectionInfo replaces the rows only when the reply is a
                // success.
                page = 1;
                CollectionInfo();
                swipeRefresh.setRefreshing(false);
            }
        });

        class_rv.setMyRefreshRecyclerViewListener(new MyRefreshRecyclerView.MyRefreshRecyclerViewListener() {
            @Override
            public void onLoadMore() {

                // Appends the next page to the rows already shown.
                CollectionInfoAdd();
            }
        });
    }

    /**
     * 设置沉浸式状态栏及状态栏字体颜色
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        // Both choices lay content out under the status bar. With dark true, the light-status-bar
        // flag is added, which draws dark icons.
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    //添加数据
    private void CollectionInfoAdd() {
        // The page is advanced before the request and stepped back on a network error, an empty
        // list, a reply other than "请求成功", an empty body or a parse error. The next scroll then asks
        // for the same page again. Example: pages 1 and 2 are shown, page 3 comes back empty, and
        // page returns to 2.
        page = page + 1;
        // Same endpoint and parameters as CollectionInfo, but with the page number already
        // advanced.
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.addParams("device_id", device_id);
        getBuilder.addParams("user_token", user_token);
        getBuilder.addParams("page", page + "");
        getBuilder.url("https://mapi.shop.example/member/getFavorites")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.d("response-22-收藏接口>>:" + e);
                page = page - 1;
                //当滑动到底部显示数据完后隐藏进度条
                class_rv.setLoadMore(true);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("response-22-收藏接口>>:" + response);
                //当滑动到底部显示数据完后隐藏进度条
                class_rv.setLoadMore(true);
                try {
                    if (!"".equals(response)) {
                        collectionBean = GsonQuick.toObject(response, CollectionBean.class);
                        if ("请求成功".equals(collectionBean.getMsg())) {
                            // If getData or getList returns null, the call throws inside the try.
                            // That case is handled like a parse error: a toast is shown and the
                            // page is stepped back.
                            if (collectionBean.getData().getList().size() >= 1) {
                                list = collectionBean.getData().getList();
                                // Appends at the end so earlier pages keep their positions. The
                                // full notify then rebinds all rows.
                                allList.addAll(list);
                                collectionAdapter.notifyDataSetChanged();
                            } else {
                                page = page - 1;
                            }
                        } else {
                            page = page - 1;
                        }

                    } else {
                        page = page - 1;
                    }
                } catch (Exception e) {
                    page = page - 1;
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }

    /**
     * Loads the current page, which is 1 at start and after a refresh, and replaces the rows
     * rather than appending. It never changes page, and a network error is only logged.
     */
    private void CollectionInfo() {
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.addParams("device_id", device_id);
        getBuilder.addParams("user_token", user_token);
        getBuilder.addParams("page", page + "");
        getBuilder.url("https://mapi.shop.example/member/getFavorites")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.d("response-22-收藏接口>>:" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("response-22-收藏接口>>:" + response);
                try {
                    if (!"".equals(response)) {
                        collectionBean = GsonQuick.toObject(response, CollectionBean.class);
                        if ("请求成功".equals(collectionBean.getMsg())) {
                            if (collectionBean.getData().getList().size() >= 1) {
                                // An answered page with items replaces the old ones. An empty
                                // one clears them and shows the empty-state view again; a failed
                                // reply leaves the list and the empty-state view as they were.
                                allList.clear();
                                swipeRefresh.setVisibility(View.VISIBLE);
                                background_tv.setVisibility(View.GONE);
                                list = collectionBean.getData().getList();
                                allList.addAll(list);
                                collectionAdapter.notifyDataSetChanged();
                            } else {
                                allList.clear();
                                collectionAdapter.notifyDataSetChanged();
                                swipeRefresh.setVisibility(View.GONE);
                                background_tv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse error only shows a toast. The rows and the empty-state view stay as
                    // they were.
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {

    }

    //删除收藏
    @Override
    public void onItemClick(View view, int position, String goodsSku, String favType) {
        // The username is read from userLoginBean; with credentials from the navigation data and
        // no logged-in user it is sent empty.
        GetBuilder getBuilder = OkHttpUtils.get();
        // Called by CollictionAdapter with the tapped row's sku and favourite type. These are sent
        // unchanged together with the stored credentials.
        getBuilder.addParams("device_id", device_id);
        getBuilder.addParams("user_token", user_token);
        getBuilder.addParams("sku", goodsSku);
        getBuilder.addParams("fav_type", favType);
        getBuilder.addParams("username", userLoginBean != null ? userLoginBean.getData().getUsername() : null);
        getBuilder.url("https://mapi.shop.example/goods/userFavorites")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed removal request is only logged.
                Logger.d("response-22-删除收藏>>:" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("response-22-删除收藏>>:" + response);
                try {
                    if (!"".equals(response)) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
