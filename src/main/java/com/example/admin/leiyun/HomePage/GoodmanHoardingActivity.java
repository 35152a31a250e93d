/*
 * Shows one themed product area as a vertical list grouped into floors, with a scrollable tab bar
 * holding one tab per navigation entry. onCreate reads the area id and header title from the
 * launching intent and picks up a device id and user token from stored login state. It then builds
 * the views, and BrandExclusive fetches the area over HTTP. The response fills the tab titles, mId
 * (the first list row of each tab) and allList (all floors flattened). The two listeners share
 * mId, manager and the isScrolled flag to keep tabs and list in step both ways: tapping a tab
 * scrolls the list, and scrolling by hand moves the tab indicator.
 */
package com.example.admin.leiyun.HomePage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.NavigationBean;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.HomePage.adapter.kb12FragmentAdapter;
import com.example.admin.leiyun.HomePage.bean.GoodmanHoardingBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.GetBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

public class GoodmanHoardingActivity extends BaseActivity implements View.OnClickListener {

    private TextView charge_iv;
    private Button back_btn;
    private NavigationBean navigationBean;
    private RecyclerView kb_f_rv;
    private TabLayout tabLayout;
    private List<String> mTitles;
    private List<Integer> mId;
    private List<GoodmanHoardingBean.DataBean.FloorBean> list;
    private kb12FragmentAdapter kb12FragmentAdapter;
    private ArrayList<GoodmanHoardingBean.DataBean.FloorBean> allList;
    private boolean seet = true;
    private GoodmanHoardingBean goodmanHoardingBean;
    private UserLoginBean userLoginBean;
    private String device_id;
    private String user_token;
    private Button search_btn;
    private String at_id;
    private String title;
    private LinearLayoutManager manager;
    private boolean isScrolled = false;
    private int[] tabIndexes = new int[]{0,1,2,3,4};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodman_hoarding_acty);

        StatusBarCompat.translucentStatusBar(this);//添加沉浸式
        // seet is true, so this asks for dark status bar text over the translucent bar set just
        // above.
        setAndroidNativeLightStatusBar(this, seet);//设置状态栏字体颜色
        Intent intent = getIntent();
        // at_id selects the area requested in BrandExclusive, and title becomes the header text in
        // initView.
        at_id = intent.getStringExtra("at_id");
        title = intent.getStringExtra("title");


        userLoginBean = BaseApplication.getInstance().getUserVO();    //是否登录
        if (!"".equals(userLoginBean)) {
            // The current login is preferred; otherwise the navigation bean from an earlier login
            // supplies the credentials. If both are null, device_id and user_token stay null.
            if (userLoginBean != null) {
                //已登录
                device_id = userLoginBean.getData().getDevice_id();
                user_token = userLoginBean.getData().getUser_token();
            } else {

                navigationBean = BaseApplication.getInstance().getNavigationBean();
                if (!"".equals(navigationBean)) {
                    if (navigationBean != null) {
                        //现在没登录,已登录过一次
                        device_id = navigationBean.getData().getDevice_id();
                        user_token = navigationBean.getData().getUser_token();
                    }
                }
            }
        }



        initView();
    }
    /**
     * 设置状态栏字体颜色
     *
     * @param activity
     * @param isFontColorDark true 深色, false 白色
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean isFontColorDark) {
        View decor = activity.getWindow().getDecorView();
        if (isFontColorDark) {
            // setSystemUiVisibility replaces the whole flag set, so each branch states every flag
            // it needs rather than adding to earlier ones.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    private void initView() {

        charge_iv = (TextView) findViewById(R.id.charge_iv);
        charge_iv.setText(title);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        search_btn = (Button) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        allList = new ArrayList<>();
        kb_f_rv = (RecyclerView) findViewById(R.id.kb_f_rv);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        kb_f_rv.setLayoutManager(mLayoutManager1);
        kb_f_rv.setLayoutManager(new GridLayoutManager(this, 1));
        manager = new LinearLayoutManager(this);
        // Only the last setLayoutManager call takes effect. manager is kept in a field because the
        // scroll listener reads visible positions from it and the tab listener scrolls through it.
        kb_f_rv.setLayoutManager(manager);
        kb_f_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.d("response-bottom-2->>:" + 222);
                // Both dragging and settling count as scrolling, so a fling keeps updating the tab
                // until the list comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolled = false;
                } else {
//                拖拽操作
                    isScrolled = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolls started by a tab tap use scrollToPositionWithOffset, which leaves the
                // state idle. isScrolled therefore stays false and the tab the user picked is not
                // overridden.
                if (isScrolled) {
                    int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                    Logger.d("response-bottom-1->>:" + lastVisibleItemPosition);
                    int p = 0;
                    int offset = 0;
                    // Maps the first visible row to a tab. Tab i stores its floor's first row in
                    // mId, so tab i covers rows from mId[i] up to, but not including, mId[i+1].
                    // With floors of 2, 3 and 1 items (ids 0, 1 and 4, the first item being
                    // dropped), first visible row 2 selects tab 1. When the last row is visible,
                    // the last tab is selected.
                    if (lastVisibleItemPosition == allList.size() - 1) {
                        p = mId.size() - 1;
                    } else if (firstVisibleItemPosition < mId.get(mId.size() - 1)) {
                        for (int i = 0; i < mId.size() - 1; i++) {
                            // When floors are empty, several tabs share an id; the == test picks
                            // the first of them, so with mId 0, 1, 1, 4 row 1 selects tab 1. If no
                            // row is reported visible (-1), nothing matches and p stays 0.
                            if (firstVisibleItemPosition == mId.get(i) || (firstVisibleItemPosition > mId.get(i) && firstVisibleItemPosition < mId.get(i + 1))) {
                                p = i;
                                break;
                            }
                        }
                    } else {
                        // Reached when the first visible row is in the last floor.
                        p = mId.size() - 1;
                    }
                    // An offset of 0 places the indicator fully on tab p.
                    tabLayout.setScrollPosition(p, offset, true);
                }
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        //设置TabLayout的模式
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        //给TabLayout添加一个选中监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                Logger.d("response-bottom-9->>:" + position);
                if (!isScrolled) {
                    // Offset 0 puts the floor's first row at the top of the list. A tap made while
                    // the list is still moving does not cause a jump.
                    manager.scrollToPositionWithOffset(mId.get(position), 0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Scrolling only moves the indicator, so the tab left selected must scroll too.
                onTabSelected(tab);
            }
        });

        BrandExclusive(at_id);

    }

    /**
     * Writes msg to the log under the tag "tab".
     */
    public static void setMsg(String msg) {
        Log.i("tab", msg);
    }

    private void BrandExclusive(String at_id) {
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.addParams("device_id", device_id);
        getBuilder.addParams("user_token", user_token);
        getBuilder.addParams("at_id", at_id);
        // The wait dialog is dismissed in both callbacks, so it closes whether the request fails
        // or returns.
        ProgressDialogManager.getInstance().showWait(this,"正在加载...");
        getBuilder.url("https://mapi.shop.example/Thematic/getThematic").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressDialogManager.getInstance().dissmiss();
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogManager.getInstance().dissmiss();

                Logger.d("response-专区-1->>:" + response);
                try {
                    // An empty body or a code other than 200 leaves the tabs and list unchanged.
                    if (!"".equals(response)) {
                        goodmanHoardingBean = GsonQuick.toObject(response, GoodmanHoardingBean.class);
                        if (200 == goodmanHoardingBean.getCode()) {
                            mTitles = new ArrayList<>();
                            mId = new ArrayList<>();
                            // Each tab's id is the first row of its floor, once the first item is
                            // dropped below.
                            int row = 0;
                            for (int i = 0; i < goodmanHoardingBean.getData().getNav().size(); i++) {
                                mTitles.add(goodmanHoardingBean.getData().getNav().get(i).getAt_name());
                                mId.add(Math.max(row - 1, 0));
                                // A nav entry with no matching floor adds no rows.
                                row += i < goodmanHoardingBean.getData().getFloor().size() ? goodmanHoardingBean.getData().getFloor().get(i).size() : 0;
                            }
                            // Tabs are added only after mId is complete. Adding the first tab to
                            // an empty TabLayout selects it, which fires onTabSelected, and that
                            // reads mId.
                            initSelect();
                            // Clearing first means a repeated response replaces the rows instead
                            // of appending to them.
                            allList.clear();
                            for (int f = 0; f < goodmanHoardingBean.getData().getFloor().size(); f++) {
                                list = goodmanHoardingBean.getData().getFloor().get(f);
                                allList.addAll(list);
                            }
                            // The first row of the first floor is dropped, which is why the ids
                            // above are shifted down by one. If every floor is empty, remove(0)
                            // throws, and the catch below leaves the list without an adapter.
                            allList.remove(0);
                            kb12FragmentAdapter = new kb12FragmentAdapter(context, allList);
                            kb_f_rv.setAdapter(kb12FragmentAdapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void initSelect() {
        //动态加载Tab布局
        for (int i = 0; i < mTitles.size(); i++) {
            // Tab positions follow the order of mTitles, so tab i matches mId index i for both
            // listeners.
            tabLayout.addTab(tabLayout.newTab().setText(mTitles.get(i)));
        }
    }

    @Override
    public void onClick(View v) {
        // Only a click on back_btn has an effect: it closes this activity.
        if (v.getId() == R.id.back_btn){
            finish();
        }
    }
}
