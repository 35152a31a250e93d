/*
 * Builds a scrolling product page from the RecreationalSnacksBean cached on the application, with
 * up to four stacked anchor sections inside a custom scroll view and a TabLayout linked to them.
 * Each nav title becomes one section, filled with the type-6 item lists of the floor at the same
 * index; the type-7 lists and the first two type-8 banner images go into the first section only.
 * Selecting a tab smooth-scrolls to that section. Scrolling that starts with a touch moves the tab
 * indicator instead. The shared isScroll flag keeps these two directions from feeding back into
 * each other.
 */
package com.example.admin.leiyun.HomePage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.HomePage.bean.RecreationalSnacksBean;
import com.example.admin.leiyun.HomePage.utils.AnchorSnacksView;
import com.example.admin.leiyun.HomePage.utils.CustomScrollView;
import com.example.admin.leiyun.R;
import com.orhanobut.logger.Logger;

import idea.analyzesystem.scrollview.IdeaScrollView;
import idea.analyzesystem.scrollview.IdeaViewPager;

import java.util.ArrayList;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

public class RecreationalSnacksActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout header;

    private IdeaViewPager viewPager;
    private float currentPercentage = 0f;
    private IdeaScrollView ideaScrollView;

    private LinearLayout headerParent;

    String[] tabTxt = new String[4];//锚点标题
    /**
     * Index i holds the section for tab i; both the tab listener and the scroll callback look
     * sections up by tab position.
     */
    private List<AnchorSnacksView> anchorList = new ArrayList<>();
    /**
     * Last section index pushed to the tab indicator, so repeated scroll events for the same
     * section don't call the TabLayout again.
     */
    private int lastPos = 0;
    private CustomScrollView scrollView;
    private LinearLayout container;

    private Button back_btn, search_btn;

    /**
     * Set true on touch-down and false on tab selection, so the scroll callback reacts only to
     * touch-driven scrolling and not to the animated scroll a tab starts.
     */
    private boolean isScroll;
    private TabLayout tabLayout;
    private String bind_id;
    private String device_id;
    private String iconFlag;

    private UserLoginBean userLoginBean;

    private String user_token;
    private RecreationalSnacksBean recreationalSnacksBean;
    /**
     * allList to allList4 hold the type-6 items of floors 0 to 3, one list per section.
     */
    private ArrayList<RecreationalSnacksBean.DataBean.FloorBean.Data6Bean.ListBean> allList;
    private ArrayList<RecreationalSnacksBean.DataBean.FloorBean.Data6Bean.ListBean> allList2;
    private ArrayList<RecreationalSnacksBean.DataBean.FloorBean.Data6Bean.ListBean> allList3;
    private ArrayList<RecreationalSnacksBean.DataBean.FloorBean.Data6Bean.ListBean> allList4;
    /**
     * Type-7 items gathered from every floor, in floor order, shown only in the first section.
     */
    private ArrayList<RecreationalSnacksBean.DataBean.FloorBean.Data7Bean.ListBean> sevenList;
    private List<RecreationalSnacksBean.DataBean.FloorBean.Data6Bean.ListBean> list;
    private String[] name;

    private String picString;
    private String picsString;
    private String url = "http://api.example";
    private TextView charge_iv;
    private RadioGroup radioGroup;
    private Button danru;
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    private List<RecreationalSnacksBean.DataBean.FloorBean.Data7Bean.ListBean> sList;
    private boolean seet = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_product_first_acty);
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this, seet);
        Intent intent = getIntent();
        bind_id = intent.getStringExtra("bind_id");
        iconFlag = intent.getStringExtra("iconFlag");

        userLoginBean = BaseApplication.getInstance().getUserVO();
        // device_id and user_token stay null when the application has no logged-in user bean.
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            device_id = userLoginBean.getData().getDevice_id();
            user_token = userLoginBean.getData().getUser_token();
        }
        allList = new ArrayList<RecreationalSnacksBean.DataBean.FloorBean.Data6Bean.ListBean>();
        allList2 = new ArrayList<RecreationalSnacksBean.DataBean.FloorBean.Data6Bean.ListBean>();
        allList3 = new ArrayList<RecreationalSnacksBean.DataBean.FloorBean.Data6Bean.ListBean>();
        allList4 = new ArrayList<RecreationalSnacksBean.DataBean.FloorBean.Data6Bean.ListBean>();
        sevenList = new ArrayList<RecreationalSnacksBean.DataBean.FloorBean.Data7Bean.ListBean>();

        // The cached bean is used without a null check, so it must already hold nav and floor data
        // when this screen opens.
        recreationalSnacksBean = BaseApplication.getInstance().getRecreationalSnacksBean();
        // One slot per nav title, at most four; later titles are dropped.
        tabTxt = new String[Math.min(recreationalSnacksBean.getData().getNav().size(), tabTxt.length)];
        for (int i = 0; i < tabTxt.length; i++) {
            tabTxt[i] = recreationalSnacksBean.getData().getNav().get(i).getAt_name();
        }
        // Floors are walked in order. The type-6 lists of floor i append to the i-th list, so
        // floors past index 3 add only type-7 items and banners. Each type-8 entry overwrites the
        // picture strings, so the last one with banners wins. A later entry with a single banner
        // replaces only the first picture.
        for (int i = 0; i < recreationalSnacksBean.getData().getFloor().size(); i++) {
            for (int j = 0; j < recreationalSnacksBean.getData().getFloor().get(i).size(); j++) {
                if (6 == recreationalSnacksBean.getData().getFloor().get(i).get(j).getType()) {
                    list = recreationalSnacksBean.getData().getFloor().get(i).get(j).getData6().getList();
                    if (i == 0) {
                        allList.addAll(list);
                    } else if (i == 1) {
                        allList2.addAll(list);
                    } else if (i == 2) {
                        allList3.addAll(list);
                    } else if (i == 3) {
                        allList4.addAll(list);
                    }
                }
                if (7 == recreationalSnacksBean.getData().getFloor().get(i).get(j).getType()) {
                    sList = recreationalSnacksBean.getData().getFloor().get(i).get(j).getData7().getList();
                    sevenList.addAll(sList);
                }
                if (8 == recreationalSnacksBean.getData().getFloor().get(i).get(j).getType()) {
                    if (recreationalSnacksBean.getData().getFloor().get(i).get(j).getData8().getBanner().size() > 0) {
                        picString = recreationalSnacksBean.getData().getFloor().get(i).get(j).getData8().getBanner().get(0).getImg();
                        Logger.d("response-picString-1->>:" + picString);
                    }
                    if (recreationalSnacksBean.getData().getFloor().get(i).get(j).getData8().getBanner().size() > 1) {
                        picsString = recreationalSnacksBean.getData().getFloor().get(i).get(j).getData8().getBanner().get(1).getImg();
                        Logger.d("response-picString-2->>:" + picsString);
                    }
                }
            }
        }

        initView();
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // With fewer than two titles, or an empty second title, there is nothing to jump between,
        // so the tab bar is hidden.
        if (tabTxt.length < 2 || tabTxt[1] == null || "".equals(tabTxt[1])) {
            tabLayout.setVisibility(View.GONE);
        }
        scrollView = (CustomScrollView) findViewById(R.id.scrollView);
        container = (LinearLayout) findViewById(R.id.container);
        //创建
        for (int i = 0; i < tabTxt.length; i++) {
            AnchorSnacksView anchorView = new AnchorSnacksView(this);
            if (i >= 1) {
                anchorView.setAnchorTxt(tabTxt[i]);
            }
            anchorView.setContentTxt(tabTxt[i]);
            if (i == 0) {
                anchorView.setAttribute_gv(context, allList);
            } else if (i == 1) {
                anchorView.setAttribute_gv(context, allList2);
            } else if (i == 2) {
                anchorView.setAttribute_gv(context, allList3);
            } else if (i == 3) {
                anchorView.setAttribute_gv(context, allList4);
            }
            // Banners and the type-7 grid are attached only when both banner paths are present;
            // each path is a relative path appended to the base url.
            if (i == 0 && !TextUtils.isEmpty(picString) && !TextUtils.isEmpty(picsString)) {
                String response_pic_1 = url + picString;
                Logger.d("response-pic-1->>:" + response_pic_1);
                String response_pics_1 = url + picsString;
                Logger.d("response-pics-1->>:" + response_pics_1);
                anchorView.setPic_iv(context, response_pic_1);
                anchorView.setPics_iv(context, response_pics_1);
                anchorView.SetAttribute_snacks_gv(context, sevenList);
            }
            anchorList.add(anchorView);
            container.addView(anchorView);
        }

        //所有tab名
        for (int i = 0; i < tabTxt.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTxt[i]));
        }

        // Runs after the first layout, when section heights are known, and unregisters itself so
        // the padding is applied once. Example: screen 1920, status bar 72, tab bar 144 gives 1920
        // - 72 - 144 - 48 = 1656. A last section 900 high is stretched to 1656.
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //最后一个锚点区域至少撑满一屏，才能滚动到其顶部
                int scrollNeedHeight = getScreenHeight() - getStatusBarHeight(RecreationalSnacksActivity.this) - tabLayout.getHeight() - 48;
                AnchorSnacksView lastView = anchorList.get(anchorList.size() - 1);
                if (lastView.getHeight() < scrollNeedHeight) {
                    // The fresh params replace whatever layout params the section had, keeping
                    // only match-parent width.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.height = scrollNeedHeight;
                    lastView.setLayoutParams(params);
                }
                container.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
        };
        container.getViewTreeObserver().addOnGlobalLayoutListener(listener);

        //选中tab，滑动到对应锚点
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing the flag stops the smooth scroll below from moving the indicator
                // through the sections it passes.
                isScroll = false;
                int pos = tab.getPosition();
                final AnchorSnacksView anchorView = anchorList.get(pos);
                // The section's top offset is used directly as the scroll target.
                int top = anchorView.getTop();
                scrollView.smoothScrollTo(0, top);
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

        // Returning false leaves the touch to the scroll view; the listener only records that the
        // user started the scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isScroll = true;
                }
                return false;
            }
        });

        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (isScroll) {
                    // Scanning from the last section down picks the deepest section whose top is
                    // near or above the scroll position. Example: with tops 0, 800 and 1600, t =
                    // 795 selects 1, because 795 > 790, while t = 500 selects 0.
                    for (int i = tabTxt.length - 1; i >= 0; i--) {
                        //滚动到距锚点顶部10像素以内即选中对应tab
                        int top = anchorList.get(i).getTop();
                        if (t > top - 10) {
                            setScrollPos(i);
                            return;
                        }
                    }
                }
            }
        });

    }

    /**
     * With dark true, the light-status-bar flag asks for dark status icons over the translucent
     * bar; otherwise only layout flags are set. This screen always passes true.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {

        View decor = activity.getWindow().getDecorView();

        if (dark) {

            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        } else {

            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        }

    }

    /**
     * Sets the title from the iconFlag extra. Values other than 2 to 6, or a missing extra, leave
     * the layout's own title text.
     */
    private void initView() {

        charge_iv = (TextView) findViewById(R.id.charge_iv);
        Logger.d("response-iconFlag-->>:" + iconFlag);
        if ("2".equals(iconFlag)) {
            charge_iv.setText("京东商城");
        } else if ("3".equals(iconFlag)) {
            charge_iv.setText("网易严选");
        } else if ("4".equals(iconFlag)) {
            charge_iv.setText("休闲零食");
        } else if ("5".equals(iconFlag)) {
            charge_iv.setText("新品首发");
        } else if ("6".equals(iconFlag)) {
            charge_iv.setText("生鲜优选");
        }
        search_btn = (Button) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    /**
     * setScrollPosition moves the indicator without selecting the tab, so the tab listener does
     * not fire and no scroll is triggered back.
     */
    private void setScrollPos(int pos) {
        if (lastPos != pos) {
            tabLayout.setScrollPosition(pos, 0f, true);
        }
        lastPos = pos;
    }

    private int getScreenHeight() {
        return this.getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * Looks up the platform dimension by name and returns 0 when the resource is not found.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
