/*
 * Shows a themed product page built from one server request. onCreate reads ids from the launching
 * Intent and takes device_id, user_token and url from the logged-in user bean, or else from the
 * navigation bean. initView then starts the GET request. A successful response runs initData,
 * which sorts the floor items by type into lists and builds one AnchorOfficeView section and one
 * tab per nav title, up to five. It also wires tabs and scrolling both ways: a tab tap scrolls to
 * its section's top, and a user-driven scroll moves the tab indicator.
 */
package com.example.admin.leiyun.HomePage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.DisplayMetrics;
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
import com.example.admin.leiyun.Bean.NavigationBean;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.HomePage.bean.NewProductsBean;
import com.example.admin.leiyun.HomePage.bean.OfficeGoodiesBean;
import com.example.admin.leiyun.HomePage.utils.AnchorOfficeView;
import com.example.admin.leiyun.HomePage.utils.CustomScrollView;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.example.admin.leiyun.utils.ToastUtils;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.GetBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import idea.analyzesystem.scrollview.IdeaScrollView;
import idea.analyzesystem.scrollview.IdeaViewPager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

public class OfficeGoodiesActivity extends BaseActivity implements View.OnClickListener {
    private Button search_btn;
    private Button back_btn;
    private CustomScrollView scrollView;
    /**
     * Set true on each touch-down on the scroll view and false when a tab is selected. While it is
     * false, scroll callbacks leave the tab indicator alone.
     */
    private boolean isScroll;//根据点击事件改变状态
    private LinearLayout headerParent;
    private LinearLayout header;
    private IdeaViewPager viewPager;
    private IdeaScrollView ideaScrollView;
    private RadioGroup radioGroup;
    private float currentPercentage = 0.0f;
    /**
     * Holds at most five tab titles; initData sizes it to the nav entries, and the later loops
     * build one anchor and one tab per title.
     */
    String[] tabTxt = new String[5];
    private LinearLayout container;
    /**
     * Filled in initData in tab order, so index i is the section for tab position i.
     */
    private List<AnchorOfficeView> anchorList = new ArrayList<>();
    private TabLayout tabLayout;
    /**
     * Last tab index given to setScrollPosition, so repeated scroll callbacks inside one section
     * do not move the indicator again.
     */
    private int lastPos = 0;
    private NewProductsBean newProductsBean;
    private String at_id;
    private List<OfficeGoodiesBean.DataBean.FloorBean.Data6Bean.ListBean> list;
    private Button danru;
    private List<OfficeGoodiesBean.DataBean.FloorBean.Data12Bean.BrandBean> brandList;
    private List<OfficeGoodiesBean.DataBean.FloorBean.Data3Bean.ListBean> thrList;
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    /**
     * Type-6 goods lists collected per floor: floor index 0 feeds allListone through index 4
     * feeding allListFive. Goods on floors past index 4 are not collected.
     */
    private ArrayList<OfficeGoodiesBean.DataBean.FloorBean.Data6Bean.ListBean> allListone;
    private ArrayList<OfficeGoodiesBean.DataBean.FloorBean.Data6Bean.ListBean> allListTwo;
    private ArrayList<OfficeGoodiesBean.DataBean.FloorBean.Data6Bean.ListBean> allListThree;
    private ArrayList<OfficeGoodiesBean.DataBean.FloorBean.Data6Bean.ListBean> allListFour;
    private ArrayList<OfficeGoodiesBean.DataBean.FloorBean.Data6Bean.ListBean> allListFive;
    /**
     * Type-12 brands and, below, type-3 lists gathered from every floor; both go only into the
     * first section.
     */
    private ArrayList<OfficeGoodiesBean.DataBean.FloorBean.Data12Bean.BrandBean> brandListone;
    private ArrayList<OfficeGoodiesBean.DataBean.FloorBean.Data3Bean.ListBean> thrListone;
    /**
     * Image of the first banner of the last type-8 item seen. It is kept as-is when it starts with
     * "http", otherwise prefixed with url.
     */
    private String picString;
    private OfficeGoodiesBean officeGoodiesBean;
    private TextView charge_iv;
    private String iconFlag;
    private String bind_id;
    private String user_token;
    private UserLoginBean userLoginBean;
    private String device_id;
    private String[] name;
    /**
     * Default base prefix for relative image paths; replaced by the user's api_url when a login
     * bean is present.
     */
    private String url = "http://tapi.mall.example";
    /**
     * Same as picString, but for type-1 items.
     */
    private String dtta1PicString;
    private NavigationBean navigationBean;
    /**
     * Passed as isFontColorDark, so the page starts with the light-status-bar flag set.
     */
    private boolean seet = true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_product_first_acty);
        StatusBarCompat.translucentStatusBar(OfficeGoodiesActivity.this);
        setAndroidNativeLightStatusBar(this, seet);
        //获取到intent传递的数据
        Intent intent = getIntent();
        bind_id = intent.getStringExtra("bind_id");
        iconFlag = intent.getStringExtra("iconFlag");
        at_id = intent.getStringExtra("at_id");
        // The login bean takes precedence; the navigation bean is read only when it is null, and
        // in that branch url keeps its default.
        userLoginBean = BaseApplication.getInstance().getUserVO();
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            device_id = userLoginBean.getData().getDevice_id();
            user_token = userLoginBean.getData().getUser_token();
            url = userLoginBean.getData().getApi_url();
        } else {

            navigationBean = BaseApplication.getInstance().getNavigationBean();
            if (!"".equals(navigationBean) && navigationBean != null) {
                device_id = navigationBean.getData().getDevice_id();
                user_token = navigationBean.getData().getUser_token();
            }
        }
        // Must come after the Intent extras and credentials are read, because initView sends the
        // request that uses them.
        initView();

    }

    /**
     * 更改状态栏文字颜色
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean isFontColorDark) {
        // Both branches keep LAYOUT_FULLSCREEN so content draws under the translucent status bar.
        // true adds the light-status-bar flag for dark status-bar icons; false adds LAYOUT_STABLE
        // instead.
        View decor = activity.getWindow().getDecorView();
        if (isFontColorDark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

    }

    private void initView() {
        tabLayout = findViewById(R.id.tablayout);
        scrollView = findViewById(R.id.scrollView);
        container = (LinearLayout) findViewById(R.id.container);
        charge_iv = findViewById(R.id.charge_iv);
        Logger.d("response-iconFlag-->>:" + iconFlag);
        // iconFlag only picks the title text; any other value leaves the text from the layout.
        if ("2".equals(iconFlag)) {
            charge_iv.setText("京东商城");
        } else if ("3".equals(iconFlag)) {
            charge_iv.setText("网易严选");
        } else if ("4".equals(iconFlag)) {
            charge_iv.setText("休闲零食");
        } else if ("5".equals(iconFlag)) {
            charge_iv.setText("新品首发");
        } else if ("7".equals(iconFlag)) {
            charge_iv.setText("办公好物");
        }
        search_btn = (Button) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        // The lists are created before the request so that initData can append into empty lists.
        allListone = new ArrayList<>();
        allListTwo = new ArrayList<>();
        allListThree = new ArrayList<>();
        allListFour = new ArrayList<>();
        allListFive = new ArrayList<>();
        brandListone = new ArrayList<>();
        thrListone = new ArrayList<>();
        NewProductsThird(at_id);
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
     * setScrollPosition moves the indicator without selecting the tab, so it does not fire
     * onTabSelected and cause a second scroll.
     */
    private void setScrollPos(int pos) {
        if (lastPos != pos) {
            tabLayout.setScrollPosition(pos, 0, true);
        }
        lastPos = pos;
    }

    /**
     * 获取屏幕的高度
     */
    private int getScreenHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight(Context context) {
        // Looks up the framework dimension by name and returns 0 when the resource id is not
        // found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Sends device_id, user_token and at_id as query parameters. The wait dialog shown before the
     * call is dismissed in both callbacks; an error only dismisses it.
     */
    private void NewProductsThird(String at_id) {
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.addParams("device_id", device_id);
        getBuilder.addParams("user_token", user_token);
        getBuilder.addParams("at_id", at_id);
        ProgressDialogManager.getInstance().showWait(OfficeGoodiesActivity.this, "正在加载...");
        getBuilder.url("https://mapi.mall.example/Thematic/getThematic")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ProgressDialogManager.getInstance().dissmiss();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        ProgressDialogManager.getInstance().dissmiss();
                        Logger.d("response-频道接口-7->>:" + response);
                        // Any exception while parsing or building the page, such as an image path
                        // shorter than four characters, ends here as the data-exception toast.
                        try {
                            // An empty body is ignored. initData runs only when msg equals the
                            // success text and the nav list is non-empty, so tabTxt always gets at
                            // least one slot.
                            if (!"".equals(response)) {
                                officeGoodiesBean = GsonQuick.toObject(response, OfficeGoodiesBean.class);
                                if ("请求成功".equals(officeGoodiesBean.getMsg())) {
                                    if (officeGoodiesBean.getData().getNav().size() > 0) {
                                        initData();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            ToastUtils.showToast(R.string.data_exception_string);
                        }


                    }
                });


    }

    public void initData() {
        // One slot per nav entry, at most five; later entries are dropped.
        tabTxt = new String[Math.min(officeGoodiesBean.getData().getNav().size(), tabTxt.length)];
        for (int i = 0; i < tabTxt.length; i++) {
            // Tab titles are kept by position.
            tabTxt[i] = officeGoodiesBean.getData().getNav().get(i).getAt_name();
        }
        // Outer index i is the floor and j is an item in it; each item's type decides which list
        // or image it feeds, and one item may match only one type.
        for (int i = 0; i < officeGoodiesBean.getData().getFloor().size(); i++) {
            for (int j = 0; j < officeGoodiesBean.getData().getFloor().get(i).size(); j++) {
                //品牌图标
                if (12 == officeGoodiesBean.getData().getFloor().get(i).get(j).getType()) {
                    brandList = officeGoodiesBean.getData().getFloor().get(i).get(j).getData12().getBrand();
                    brandListone.addAll(brandList);
                }
                if (6 == officeGoodiesBean.getData().getFloor().get(i).get(j).getType()) {
                    //拿到商品集合
                    list = officeGoodiesBean.getData().getFloor().get(i).get(j).getData6().getList();
                    // The floor index picks the section: for example, a type-6 item on floor 1
                    // goes into allListTwo and is shown under tab 1.
                    if (i == 0) {
                        allListone.addAll(list);
                    } else if (i == 1) {
                        allListTwo.addAll(list);
                    } else if (i == 2) {
                        allListThree.addAll(list);
                    } else if (i == 3) {
                        allListFour.addAll(list);
                    } else if (i == 4) {
                        allListFive.addAll(list);
                    }

                }
                //图片
                if (8 == officeGoodiesBean.getData().getFloor().get(i).get(j).getType()) {
                    // Comparing the first four characters accepts both http and https paths as
                    // absolute. A path such as "/img/a.jpg" becomes url followed by that path.
                    if ("http".equals(officeGoodiesBean.getData().getFloor().get(i).get(j).getData8().getBanner().get(0).getImg().substring(0, 4))) {
                        picString = officeGoodiesBean.getData().getFloor().get(i).get(j).getData8().getBanner().get(0).getImg();
                    } else {
                        picString = url + officeGoodiesBean.getData().getFloor().get(i).get(j).getData8().getBanner().get(0).getImg();
                    }

                }
                if (3 == officeGoodiesBean.getData().getFloor().get(i).get(j).getType()) {
                    thrList = officeGoodiesBean.getData().getFloor().get(i).get(j).getData3().getList();
                    thrListone.addAll(thrList);
                }

                if (1 == officeGoodiesBean.getData().getFloor().get(i).get(j).getType()) {
                    if ("http".equals(officeGoodiesBean.getData().getFloor().get(i).get(j).getData1().getBanner().get(0).getImg().substring(0, 4))) {
                        dtta1PicString = officeGoodiesBean.getData().getFloor().get(i).get(j).getData1().getBanner().get(0).getImg();
                    } else {
                        dtta1PicString = url + officeGoodiesBean.getData().getFloor().get(i).get(j).getData1().getBanner().get(0).getImg();
                    }

                }

            }
        }
        // The tab bar is hidden when there are fewer than two titles or the second is empty or
        // null; the sections are still built below.
        if (tabTxt.length < 2 || "".equals(tabTxt[1])|| tabTxt[1] == null) {
            tabLayout.setVisibility(View.GONE);
        }
        //循环添加anchorView
        for (int i = 0; i < tabTxt.length; i++) {
            AnchorOfficeView anchorView = new AnchorOfficeView(OfficeGoodiesActivity.this);
            if (i == 0) {
                // The images are set unless picString is exactly the empty string.
                if (!"".equals(picString)) {
                    anchorView.setPic_iv(context, picString);
                    anchorView.setPic_iv_t(context, dtta1PicString);
                }

            }

            if (i == 0) {

                anchorView.setAttribute_office_gv(context, brandListone);
                anchorView.setAttribute_offices_gv(context, thrListone);
                anchorView.setAttribute_gv(context, allListone);
            } else {
                if (i == 1) {
                    if ("".equals(tabTxt[i])||tabTxt[i] == null) {
                    } else {
                        anchorView.setAnchorTxt(tabTxt[i]);
                        anchorView.setAttribute_gv(context, allListTwo);
                    }


                } else if (i == 2) {
                    if ("".equals(tabTxt[i])||tabTxt[i] == null) {
                    } else {
                        anchorView.setAnchorTxt(tabTxt[i]);
                        anchorView.setAttribute_gv(context, allListThree);
                    }


                } else if (i == 3) {
                    if ("".equals(tabTxt[i])||tabTxt[i] == null) {
                    } else {
                        anchorView.setAnchorTxt(tabTxt[i]);
                        anchorView.setAttribute_gv(context, allListFour);
                    }


                } else if (i == 4) {
                    if ("".equals(tabTxt[i])||tabTxt[i] == null) {
                    } else {
                        anchorView.setAnchorTxt(tabTxt[i]);
                        anchorView.setAttribute_gv(context, allListFive);
                    }


                }
            }

            // Every section is added, even blank ones, so anchorList indices stay aligned with tab
            // positions.
            anchorList.add(anchorView);
            container.addView(anchorView);
        }

        // One tab per title, including empty titles, matching the sections one to one.
        for (int i1 = 0; i1 < tabTxt.length; i1++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTxt[i1]));
        }
        // Target height is the screen height minus the status bar, the tab bar and a further 48
        // pixels. For example, 1920 - 72 - 144 - 48 = 1656. A shorter last section is stretched to
        // that height so scrolling can bring its top to the top of the view.
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //让最后一个anchorView的高度至少等于屏幕去掉状态栏和tabLayout后的高度
                int containerHeight = getScreenHeight() - getStatusBarHeight(OfficeGoodiesActivity.this) - tabLayout.getHeight() - 48;
                // The last section always exists, because at least one nav title was required
                // before initData ran.
                AnchorOfficeView anchorView = anchorList.get(anchorList.size() - 1);
                if (anchorView.getHeight() < containerHeight) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.height = containerHeight;
                    anchorView.setLayoutParams(lp);
                }
                // The listener removes itself after its first layout pass, so the stretch happens
                // only once.
                container.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
        };
        container.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        //给TabLayout添加选中的监听器，当点击了tabLayout中的某一项，则下面对应的容器需要滚动到对应的位置
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Scrolling only moves the indicator, so the tab left selected must scroll too.
                onTabSelected(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing the flag keeps the smooth scroll started here from moving the indicator
                // back to sections it passes on the way.
                isScroll = false;
                int position = tab.getPosition();
                int top = anchorList.get(position).getTop();
                scrollView.smoothScrollTo(0, top);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        //监听当前scrollView是否滚动
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touch-down marks a user scroll. Returning false lets the scroll view still
                // handle the gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isScroll = true;
                }
                return false;
            }
        });
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Walks from the last section down and picks the first one whose top minus 10
                // pixels lies above the scroll offset t. With tops 0, 800 and 1600, t = 805 picks
                // tab 1 (805 > 790), and t = 0 picks tab 0 (0 > -10).
                if (isScroll) {
                    for (int i = tabTxt.length - 1; i >= 0; i--) {
                        if (t > anchorList.get(i).getTop() - 10) {
                            setScrollPos(i);
                            break;
                        }
                    }
                }
            }
        });
    }
}
