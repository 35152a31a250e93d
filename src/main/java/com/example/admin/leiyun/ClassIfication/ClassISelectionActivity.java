/*
 * Shows the goods of one category in a paged list, fetched from a search endpoint with the
 * category id from the launching intent plus device and token values taken from login data or
 * navigation data. onCreate picks the credentials, builds the views and issues the first-page
 * request. Pull-to-refresh and the four sort tabs reset page to 1 and reload through
 * ClassSelectionInfo, which clears and refills allList. Load-more raises page and calls
 * ClassSelectionInfoAdd, which appends to allList. Both requests share page, sortField and
 * allList, and appending relies on the adapter that an earlier non-empty first-page load created.
 */
package com.example.admin.leiyun.ClassIfication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.NavigationBean;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.ClassIfication.adapter.ClassSelectionAdapter;
import com.example.admin.leiyun.ClassIfication.bean.ClassSelectionBean;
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

import qiu.niorgai.StatusBarCompat;

/**
 * Serves as the click listener for the four sort tabs; the back button has its own anonymous
 * listener.
 */
public class ClassISelectionActivity extends BaseActivity implements View.OnClickListener{


    private ImageView background_tv;
    private Button back_btn;


    /**
     * One-based page number sent with each request; refresh and tab clicks set it to 1, load-more
     * raises it and a failed load-more lowers it back.
     */
    private  int page = 1 ;
    /**
     * Total page count copied from the last successful first-page reply.
     */
    private  int pagecount ;
    private boolean seet = true;// 状态栏是否为深色字体
    /**
     * Both stay null when neither the login data nor the navigation data supplies them in
     * onCreate.
     */
    private String device_id;
    private String user_token;
    private NavigationBean navigationBean;
    private UserLoginBean userLoginBean;
    private RefreshLayout swipeRefresh;
    private RecyclerView class_rv;
    private ScrollView scrollview;
    private ClassSelectionAdapter classSelectionAdapter;
    private ClassSelectionBean classSelectionBean;
    /**
     * Category id from the intent's gc_id extra, sent as the id parameter; it is null when the
     * extra is absent.
     */
    private String gc_id;
    private TextView class_tv_1;
    private TextView class_tv_2;
    private TextView class_tv_3;
    private TextView class_tv_4;
    /**
     * Goods on screen: a successful first-page load clears and refills it, load-more appends to
     * it, and the same instance is handed to every adapter.
     */
    private ArrayList<ClassSelectionBean.DataBean.GoodsListBean> allList;
    private List<ClassSelectionBean.DataBean.GoodsListBean> list;
    /**
     * Sort key sent with every request, either empty, salenum or price as set by the tabs; the
     * sort direction is always asc.
     */
    private String sortField = "";



    static {
        // Installs default header and footer factories for every SmartRefreshLayout, once when
        // this class is first loaded; the footer finishes with no delay.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {

                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override@NonNull
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                ClassicsFooter classicsFooter = new ClassicsFooter(context).setDrawableSize(20);
                classicsFooter.setFinishDuration(0);
                return classicsFooter;
            }
        });
        // The finished label is a static field, so blanking it here affects every ClassicsFooter
        // in the app, not only this screen.
        ClassicsFooter.REFRESH_FOOTER_FINISH = "";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_selection_acty);
        StatusBarCompat.translucentStatusBar(this); //是此处控制状态栏的颜色
        setAndroidNativeLightStatusBar(this, seet); // 设置状态栏文字的颜色
        ButterKnife.bind(this);
        gc_id = getIntent().getStringExtra("gc_id");
        Logger.e("response-22-gc_id--->>:" + gc_id);
        navigationBean = BaseApplication.getInstance().getNavigationBean();
        userLoginBean = BaseApplication.getInstance().getUserVO();
        // Login data wins when its device_id is non-empty; otherwise navigation data is used if it
        // exists, and if neither applies, device_id and user_token stay null.
        if(!"".equals(userLoginBean)&&userLoginBean!=null){
            if(!"".equals(userLoginBean.getData().getDevice_id())&&userLoginBean.getData().getDevice_id()!=null){
                device_id = userLoginBean.getData().getDevice_id();
                user_token = userLoginBean.getData().getUser_token();
            }else if(!"".equals(navigationBean)&&navigationBean!=null){
                device_id = navigationBean.getData().getDevice_id();
                user_token = navigationBean.getData().getUser_token();

            }

        }else if(!"".equals(navigationBean)&&navigationBean!=null){

            device_id = navigationBean.getData().getDevice_id();
            user_token = navigationBean.getData().getUser_token();
        }
        // Views must exist before the first request, because its reply sets the adapter on
        // class_rv.
        initView();
        ClassSelectionInfo(); // 分类完整接口

    }

    private void initView() {
        background_tv = (ImageView) findViewById(R.id.background_tv);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassISelectionActivity.this.finish();
            }
        });
        class_tv_1 = (TextView) findViewById(R.id.class_tv_1);
        class_tv_2 = (TextView) findViewById(R.id.class_tv_2);
        class_tv_3 = (TextView) findViewById(R.id.class_tv_3);
        class_tv_4 = (TextView) findViewById(R.id.class_tv_4);
        // All four tabs route to this activity's onClick.
        class_tv_1.setOnClickListener(this);
        class_tv_2.setOnClickListener(this);
        class_tv_3.setOnClickListener(this);
        class_tv_4.setOnClickListener(this);

        class_rv = (RecyclerView) findViewById(R.id.class_rv);
        // With nested scrolling off, the list does not dispatch nested-scroll events to its
        // parent.
        class_rv.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ClassISelectionActivity.this,
                LinearLayoutManager.VERTICAL, false);
        class_rv.setLayoutManager(linearLayoutManager);

        // This one-column grid manager replaces the linear manager set just above, so the list
        // lays out as a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(this,1);
        class_rv.setLayoutManager(layoutManager);

        // Created once here; the request callbacks only clear or append to it and never replace
        // it.
        allList = new ArrayList<>();


        /**         *                   下拉刷新，上拉加载
         */
        swipeRefresh = (RefreshLayout) findViewById(R.id.swipe_refresh);
        // Load-more starts by itself when the list is scrolled to its end.
        swipeRefresh.setEnableAutoLoadMore(true);

        swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // After a 2000 ms delay it resets to page 1 and resends; finishRefresh runs as
                // soon as the request is sent, so the header closes before the reply arrives.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        ClassSelectionInfo(); // 分类完整接口
                        refreshLayout.finishRefresh();
                        // Re-enables pulling up in case the layout had been marked as having no
                        // more data.
                        refreshLayout.resetNoMoreData();//恢复上拉状态
                    }
                }, 2000);
            }
        });

        swipeRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                // Also delayed 2000 ms, and the footer closes right after sending, before the
                // reply arrives.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is raised before the request; a network error lowers it again,
                        // while an empty page leaves it advanced.
                        page++;
                        ClassSelectionInfoAdd(); // 分类完整分页接口
                        refreshLayout.finishLoadMore();
                    }
                }, 2000);
            }
        });

    }

    /**
     * 修改手机原生状态栏字体颜色
     *
     * @param activity
     * @param darkFont 是否为深颜色字体
     */
    @SuppressLint("NewApi")
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean darkFont) {
        // setSystemUiVisibility replaces all earlier flags rather than adding to them.
        View decor = activity.getWindow().getDecorView();
        if (darkFont) {
            // Dark status-bar icons and text, with content drawn under the status bar;
            // LIGHT_STATUS_BAR is the API 23 flag behind the NewApi suppression.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            // Light-text variant: fullscreen layout with stable insets and no light-bar flag.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }


    /**
     * 分类完整接口
     */
    private void ClassSelectionInfo() {


        // keyword and ev go out empty and sort is fixed to asc; only page and sortField vary
        // between calls.
        GetBuilder getBuilder1 = OkHttpUtils.get();
        getBuilder1.addParams("device_id", device_id);
        getBuilder1.addParams("user_token", user_token);
        getBuilder1.addParams("id", gc_id);
        getBuilder1.addParams("keyword", "");
        getBuilder1.addParams("page", ""+ page);
        getBuilder1.addParams("sort", "asc");
        getBuilder1.addParams("sortField", sortField);
        getBuilder1.addParams("ev", "");
        Logger.d("response-22-page-->>:" + page);
        // The reply comes back asynchronously; a network error is only logged and leaves the shown
        // list as it was.
        getBuilder1.url("https://api.shop.example/Search/searchGoods").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.d("response-22-分类接口>>:" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("response-22-分类接口>>:" + response);
                try {
                    // An empty body is ignored, and a parsed reply counts only when msg equals the
                    // exact success string; otherwise nothing changes.
                    if(!"".equals(response)){
                        classSelectionBean = GsonQuick.toObject(response,ClassSelectionBean.class);

                        if("请求成功".equals(classSelectionBean.getMsg())){

                            pagecount = classSelectionBean.getData().getPagecount();
                            // The list is cleared only after a successful reply. It is refilled,
                            // and a new adapter is set, only when goods_list has at least one
                            // item; an empty goods_list empties the shown list.
                            allList.clear();
                            // For example, a reply with 10 goods leaves allList at exactly 10
                            // items, whatever load-more had added before.
                            if(classSelectionBean.getData().getGoods_list().size()>=1){
                                list = classSelectionBean.getData().getGoods_list();
                                allList.addAll(list);
                                classSelectionAdapter = new ClassSelectionAdapter(context,allList);
                                class_rv.setAdapter(classSelectionAdapter);
                            }else if(classSelectionAdapter!=null){
                                classSelectionAdapter.notifyDataSetChanged();
                            }

                        }

                    }
                } catch (Exception e) {
                    // Any exception while parsing or reading the reply, including a null data
                    // object, ends in the data-error toast.
                    ToastUtils.showToast(R.string.data_exception_string);
                }

            }

        });
    }
    /**
     * 分类完整分页接口
     */
    private void ClassSelectionInfoAdd() {


        // Builds the same request as ClassSelectionInfo, for the page number the load-more handler
        // has already raised.
        GetBuilder getBuilder1 = OkHttpUtils.get();
        getBuilder1.addParams("device_id", device_id);
        getBuilder1.addParams("user_token", user_token);
        getBuilder1.addParams("id", gc_id);
        getBuilder1.addParams("keyword", "");
        getBuilder1.addParams("page", ""+ page);
        getBuilder1.addParams("sort", "asc");
        getBuilder1.addParams("sortField", sortField);
        getBuilder1.addParams("ev", "");
        Logger.d("response-22-page-->>:" + page);
        getBuilder1.url("https://api.shop.example/Search/searchGoods").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.d("response-22-分类接口>>:" + e);
                page--; // the page failed to load; the next load-more asks for it again
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("response-22-分类接口>>:" + response);
                try {
                    if(!"".equals(response)){
                        classSelectionBean = GsonQuick.toObject(response,ClassSelectionBean.class);

                        if("请求成功".equals(classSelectionBean.getMsg())){
                            // Non-empty pages are appended; for example, with 10 items shown and a
                            // 10-item page 2, allList grows to 20.
                            if(classSelectionBean.getData().getGoods_list().size()>=1){
                                list = classSelectionBean.getData().getGoods_list();
                                allList.addAll(list);
                                // Uses the adapter from an earlier non-empty first-page load; if
                                // none exists, the call throws and the catch shows the data-error
                                // toast.
                                classSelectionAdapter.notifyDataSetChanged();
                            }else {
                                // Only a toast is shown; the layout is not marked as having no
                                // more data, so each further pull asks for the next page number.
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

    @Override
    public void onClick(View v) {
        // Each tab highlights itself in yelllowd, greys the other three and reloads page one with
        // its own sortField. Tabs 1 and 4 both send an empty sortField.
        page = 1;
        switch (v.getId()){

            case R.id.class_tv_1:
                class_tv_1.setTextColor(getResources().getColor(R.color.yelllowd));
                class_tv_2.setTextColor(getResources().getColor(R.color.wuse));
                class_tv_3.setTextColor(getResources().getColor(R.color.wuse));
                class_tv_4.setTextColor(getResources().getColor(R.color.wuse));
                sortField = "";
                ClassSelectionInfo(); // 分类完整接口

                break;
            case R.id.class_tv_2:
                class_tv_1.setTextColor(getResources().getColor(R.color.wuse));
                class_tv_2.setTextColor(getResources().getColor(R.color.yelllowd));
                class_tv_3.setTextColor(getResources().getColor(R.color.wuse));
                class_tv_4.setTextColor(getResources().getColor(R.color.wuse));
                // Sorts by salenum, in ascending order like every request.
                sortField = "salenum";
                ClassSelectionInfo(); // 分类完整接口
                break;
            case R.id.class_tv_3:
                class_tv_1.setTextColor(getResources().getColor(R.color.wuse));
                class_tv_2.setTextColor(getResources().getColor(R.color.wuse));
                class_tv_3.setTextColor(getResources().getColor(R.color.yelllowd));
                class_tv_4.setTextColor(getResources().getColor(R.color.wuse));
                // Sorts by price, in ascending order.
                sortField = "price";
                ClassSelectionInfo(); // 分类完整接口
                break;
            case R.id.class_tv_4:
                class_tv_1.setTextColor(getResources().getColor(R.color.wuse));
                class_tv_2.setTextColor(getResources().getColor(R.color.wuse));
                class_tv_3.setTextColor(getResources().getColor(R.color.wuse));
                class_tv_4.setTextColor(getResources().getColor(R.color.yelllowd));
                sortField = "";
                ClassSelectionInfo(); // 分类完整接口
                break;
        }

    }

    /**
     * On each move event it logs reaching the top or bottom of scrollview and starts a
     * CustomThread at the bottom; returning false leaves the event unconsumed.
     */
    private class TouchListenerImpl implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:

                    //获取到距离顶部的高度
                    int scrollY = view.getScrollY();
                    //ScrollView的高度
                    int height = view.getHeight();
                    //ScrollView包含的内容的高度
                    int scrollViewHeight = scrollview.getChildAt(0).getMeasuredHeight();
                    //处理ScrollView已经滑动到顶部的情况

                    if (scrollY == 0) {

                        Logger.d("response---滑动到了顶端>>:" + scrollY);
                    }
                    //处理ScrollView已经滑动到底部的情况
                    if ((scrollY + height) == scrollViewHeight) {

                        Logger.d("response---滑动到了底部>>:" + scrollY);
                        //创建一个线程，等待一秒
                        CustomThread customThread = new CustomThread();
                        // The thread only sleeps, so reaching the bottom starts no loading from
                        // here.
                        new Thread(customThread).start();
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;

                default:
                    break;
            }

            return false;
        }
    }

    /**
     * 线程的创建，等待一秒
     */
    public class CustomThread implements Runnable {

        @Override
        public void run() {
            try {
                // Sleeps one second on the new thread and then ends; an interruption is swallowed
                // and nothing runs afterwards.
                Thread.sleep(1000);
            } catch (Exception e) {

            }

        }
    }
}
