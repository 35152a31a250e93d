/*
 * Shows a themed channel page. onCreate reads bind_id, iconFlag and at_id from the launching
 * Intent. It takes device_id, user_token and the API base URL from the application's user bean, or
 * only device_id and user_token from the navigation bean when no user bean is set. initView then
 * wires the header and starts one GET request. When the response parses and has nav entries,
 * initData sorts the floor items by type into lists, builds one AnchorParentingView section per
 * tab label in the scroll container, and adds matching tabs. Tabs and scrolling are kept in step
 * through isScroll: a tab tap scrolls to its section, while a user drag lets the scroll offset
 * choose the tab.
 */
package com.example.admin.leiyun.HomePage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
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
import com.example.admin.leiyun.HomePage.bean.ParentingBean;
import com.example.admin.leiyun.HomePage.utils.AnchorParentingView;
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

/**
 * 功能描述：亲子频道页
 **/
public class ParentingActivity extends BaseActivity implements View.OnClickListener {
    private UserLoginBean userLoginBean;
    private NavigationBean navigationBean;
    private String device_id;
    private String user_token;
    private String bind_id;
    private String iconFlag;
    private String at_id;

    //滑动部分
    private LinearLayout headerParent;
    private IdeaScrollView ideaScrollView;
    private LinearLayout header;
    private RadioGroup radioGroup;
    private IdeaViewPager viewPager;
    private CustomScrollView scrollView;
    private LinearLayout container;
    private TabLayout tabLayout;
    private float currentPercentage = 0;
    /**
     * Holds at most six labels; initData sizes it to the nav entries and writes one label per
     * entry by index.
     */
    String[] tabTxt = new String[6];
    /**
     * Section views in tab order. Index i matches tab i, which the tab listener and the scroll
     * callback both rely on.
     */
    private List<AnchorParentingView> anchorList = new ArrayList<>();
    /**
     * Tab index last pushed to the indicator by setScrollPos. It starts at the first tab.
     */
    private int lastPos = 0;
    private TextView charge_iv;
    private String picString;
    private List<ParentingBean.DataBean.FloorBean.Data6Bean.ListBean> list;

    private Button search_btn;
    /**
     * Prefixed to relative image paths in initData. onCreate replaces it with the user's api_url
     * only when a user bean exists, so without one this default stays.
     */
    private String url="http://tapi.mall.example";
    private Button back_btn;
    /**
     * Passed to setAndroidNativeLightStatusBar. True selects dark status-bar icons.
     */
    private boolean seet=true;
    private List<ParentingBean.DataBean.FloorBean.Data3Bean.ListBeanXX> thrList;
    private ArrayList<ParentingBean.DataBean.FloorBean.Data3Bean.ListBeanXX> thrListone;
    private ArrayList<ParentingBean.DataBean.FloorBean.Data6Bean.ListBean> allListFive;
    private ArrayList<ParentingBean.DataBean.FloorBean.Data6Bean.ListBean> allListFour;
    private ArrayList<ParentingBean.DataBean.FloorBean.Data6Bean.ListBean> allListSix;
    private ArrayList<ParentingBean.DataBean.FloorBean.Data6Bean.ListBean> allListThree;
    private ArrayList<ParentingBean.DataBean.FloorBean.Data6Bean.ListBean> allListTwo;
    /**
     * Type 6 item lists for floors 0 to 5, one per section. initData only appends to them, and
     * each is shown in the section with the same index.
     */
    private ArrayList<ParentingBean.DataBean.FloorBean.Data6Bean.ListBean> allListone;
    private List<ParentingBean.DataBean.FloorBean.Data12Bean.BrandBean> brandList;
    private ArrayList<ParentingBean.DataBean.FloorBean.Data12Bean.BrandBean> brandListone;
    private ParentingBean parentingBean;
    private OfficeGoodiesBean officeGoodiesBean;
    private NewProductsBean newProductsBean;
    /**
     * Banner URLs from the type 1 items at positions 0 and 4 of floor 0. They are shown only in
     * the first section.
     */
    private String dtta1PicString;
    private String dtta2PicString;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_product_first_acty);
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this, seet);
        Intent intent = getIntent();
        bind_id = intent.getStringExtra("bind_id");
        iconFlag = intent.getStringExtra("iconFlag");
        at_id = intent.getStringExtra("at_id");
        userLoginBean = BaseApplication.getInstance().getUserVO();
        // The user bean wins over the navigation bean. If neither is set, device_id and user_token
        // stay null when the request is built.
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
        // Must run after the credentials are set, because it starts the request that sends them.
        initView();
    }
    /**
     * 设置状态栏字体图标颜色，dark为true时使用黑色字体图标
     *
     * @param activity
     * @param dark
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            // setSystemUiVisibility replaces every earlier flag, so each branch lists the full set
            // it wants.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    private void initView() {
        scrollView = (CustomScrollView) findViewById(R.id.scrollView);
        container = (LinearLayout) findViewById(R.id.container);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        charge_iv = (TextView) findViewById(R.id.charge_iv);
        Logger.d("response-iconFlag-->>:" + iconFlag);
        // Picks the title text by iconFlag. Any other value, including null, leaves the layout's
        // own text.
        if ("2".equals(iconFlag)) {
            charge_iv.setText("京东商城");
        } else if ("3".equals(iconFlag)) {
            charge_iv.setText("网易严选");
        }else if ("4".equals(iconFlag)) {
            charge_iv.setText("休闲零食");
        }else if ("5".equals(iconFlag)) {
            charge_iv.setText("新品首发");
        }else if ("7".equals(iconFlag)) {
            charge_iv.setText("办公好物");
        }else if ("8".equals(iconFlag)) {
            charge_iv.setText("亲子频道");
        }
        search_btn = (Button) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        // Created before the request so that initData can append into them.
        allListone = new ArrayList<ParentingBean.DataBean.FloorBean.Data6Bean.ListBean>();
        allListTwo = new ArrayList<ParentingBean.DataBean.FloorBean.Data6Bean.ListBean>();
        allListThree = new ArrayList<ParentingBean.DataBean.FloorBean.Data6Bean.ListBean>();
        allListFour = new ArrayList<ParentingBean.DataBean.FloorBean.Data6Bean.ListBean>();
        allListFive = new ArrayList<ParentingBean.DataBean.FloorBean.Data6Bean.ListBean>();
        allListSix = new ArrayList<ParentingBean.DataBean.FloorBean.Data6Bean.ListBean>();

        brandListone = new ArrayList<ParentingBean.DataBean.FloorBean.Data12Bean.BrandBean>();
        thrListone = new ArrayList<ParentingBean.DataBean.FloorBean.Data3Bean.ListBeanXX>();
        // Starts the request with the at_id from the Intent. The page has no sections until a
        // successful response arrives.
        NewProductsFourth(at_id);
    }

    @Override
    public void onClick(View v) {
        // Only back has a case. Taps on search_btn reach this method but match nothing.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    private void setScrollPos(int pos) {
        // Skips the call when the index is unchanged, so the indicator is not moved again on every
        // scroll step. setScrollPosition moves the indicator without selecting the tab, so
        // onTabSelected is not fired back.
        if (lastPos != pos) tabLayout.setScrollPosition(pos, 0, true);
        lastPos = pos;
    }

    /**
     * Set true by a touch-down on the scroll view and false by a tab tap. As a result the scroll
     * callback updates tabs only for user scrolling, not for smoothScrollTo.
     */
    private boolean isScroll;
    /**
     * Kept in a field so the callback can remove itself after its first run.
     */
    private ViewTreeObserver.OnGlobalLayoutListener listener;

    private int getScreenHeight() {
        return this.getResources().getDisplayMetrics().heightPixels;
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // Looks up the platform dimen by name. An id of 0 means it was not found, and the height
        // stays 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Sends device_id, user_token and at_id as query parameters and shows a wait dialog until the
     * request ends, whether it succeeds or fails. On a non-empty response it parses a
     * ParentingBean. It calls initData only when msg equals the fixed success text and there is at
     * least one nav entry. Any exception thrown while parsing or building the page, including one
     * from inside initData, is caught and shown as a toast.
     */
    private void NewProductsFourth(String at_id) {
        final GetBuilder params = OkHttpUtils
                .get();
        params.addParams("device_id", device_id);
        params.addParams("user_token", user_token);
        params.addParams("at_id", at_id);
        ProgressDialogManager.getInstance().showWait(ParentingActivity.this, "正在加载...");
        params.url("https://mapi.mall.example/Thematic/getThematic")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Only the dialog is dismissed. After a failed request the page stays
                        // without sections.
                        ProgressDialogManager.getInstance().dissmiss();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        ProgressDialogManager.getInstance().dissmiss();
                        Logger.d("response-频道接口-8->>:" + response);
                        try {
                            if (!"".equals(response)) {
                                parentingBean = GsonQuick.toObject(response, ParentingBean.class);
                                if ("请求成功".equals(parentingBean.getMsg()) && parentingBean.getData().getNav().size() > 0) {
                                        initData();
                                }
                            }
                        } catch (Exception e) {
                            ToastUtils.showToast(R.string.data_exception_string);
                        }
                    }
                });
    }



    /**
     * Runs from the response callback after parentingBean is set. It first fills tabTxt, then
     * walks every floor (i) and every item in it (j) and routes each item by type. Brands from
     * type 12 and lists from type 3 go into shared lists. Type 6 lists go into the list of floor
     * i. Type 8 sets picString from its first banner, and type 1 sets the two floor-0 banner URLs.
     * Afterwards it builds the sections, the tabs and the listeners.
     */
    public void initData() {
        // One slot per nav entry, at most six; later entries are dropped.
        tabTxt = new String[Math.min(parentingBean.getData().getNav().size(), tabTxt.length)];
        for (int i = 0; i < tabTxt.length; i++) {
            tabTxt[i]=parentingBean.getData().getNav().get(i).getAt_name();
        }

        for (int i = 0; i < parentingBean.getData().getFloor().size(); i++) {
            for (int j = 0; j < parentingBean.getData().getFloor().get(i).size(); j++) {
                // The type checks are independent, so an item is routed by each type it matches.
                // Brands from every type 12 item on any floor are merged into one list.
                if (12 == parentingBean.getData().getFloor().get(i).get(j).getType()) {
                    brandList = parentingBean.getData().getFloor().get(i).get(j).getData12().getBrand();
                    brandListone.addAll(brandList);
                }
                if (6 == parentingBean.getData().getFloor().get(i).get(j).getType()) {
                    list = parentingBean.getData().getFloor().get(i).get(j).getData6().getList();
                    // For example, a type 6 item on floor 2 is appended to allListThree and shown
                    // in section 2. One on floor 6 or later is not stored.
                    if(i==0){
                        allListone.addAll(list);
                    }else if(i==1){
                        allListTwo.addAll(list);
                    }else if(i==2){
                        allListThree.addAll(list);
                    }else if(i==3){
                        allListFour.addAll(list);
                    }else if(i==4){
                        allListFive.addAll(list);
                    }else if(i==5){
                        allListSix.addAll(list);
                    }
                }
                if (8 == parentingBean.getData().getFloor().get(i).get(j).getType()) {
                    // An image path starting with "http" is used as it is; any other path is
                    // appended to url. If several type 8 items exist, the last one visited wins.
                    if ("http".equals(parentingBean.getData().getFloor().get(i).get(j).getData8().getBanner().get(0).getImg().substring(0, 4))) {
                        picString = parentingBean.getData().getFloor().get(i).get(j).getData8().getBanner().get(0).getImg();
                    } else {
                        picString = url + parentingBean.getData().getFloor().get(i).get(j).getData8().getBanner().get(0).getImg();
                    }
                }
                if (3 == parentingBean.getData().getFloor().get(i).get(j).getType()) {
                    thrList = parentingBean.getData().getFloor().get(i).get(j).getData3().getList();
                    thrListone.addAll(thrList);
                }
                if (1 == parentingBean.getData().getFloor().get(i).get(j).getType()) {
                    // Every type 1 item recomputes the same two URLs from floor 0, items 0 and 4,
                    // whatever i and j are. The result is therefore the same whichever type 1 item
                    // triggers it.
                    if ("http".equals(parentingBean.getData().getFloor().get(0).get(0).getData1().getBanner().get(0).getImg().substring(0, 4))) {
                        dtta1PicString = parentingBean.getData().getFloor().get(0).get(0).getData1().getBanner().get(0).getImg();
                    } else {
                        dtta1PicString =url+ parentingBean.getData().getFloor().get(0).get(0).getData1().getBanner().get(0).getImg();
                    }
                    if ("http".equals(parentingBean.getData().getFloor().get(0).get(4).getData1().getBanner().get(0).getImg().substring(0, 4))) {
                        dtta2PicString = parentingBean.getData().getFloor().get(0).get(4).getData1().getBanner().get(0).getImg();
                    } else {
                        dtta2PicString =url+ parentingBean.getData().getFloor().get(0).get(4).getData1().getBanner().get(0).getImg();
                    }
                }
            }
        }

        // Hides the tab bar when there is no second label (fewer than two nav entries) or it is
        // empty.
        if(tabTxt.length < 2||"".equals(tabTxt[1])||tabTxt[1]==null){
            tabLayout.setVisibility(View.GONE);
        }
        // Builds one section per tab label, in order.
        for (int i = 0; i < tabTxt.length; i++) {
            AnchorParentingView v = new AnchorParentingView(this);
            // Only section 0 gets the three banner images. A picString still null because no type
            // 8 item was seen also passes this check, since it is not equal to "".
            if (i == 0&&!"".equals(picString)) {
                v.setPic_iv(context, dtta1PicString);
                v.setPic_iv_t8(context, picString);
                v.setPic_iv_t1(context, dtta2PicString);
            }
            // The first section shows the brand, type 3 and its floor's type 6 lists. Later
            // sections show their floor's type 6 list under the nav label. A slot with an empty
            // label is still added, empty.
            if (i == 0) {
                v.setAttribute_office_gv(context, brandListone);
                v.setAttribute_parent_gv(context, thrListone);
                v.setAttribute_gv(context, allListone);
            } else if (i == 1&&!"".equals(tabTxt[i])&&tabTxt[i] != null) {
                v.setAnchorTxt(tabTxt[i]);
                v.setAttribute_gv(context, allListTwo);
            } else if (i == 2&&!"".equals(tabTxt[i])&&tabTxt[i] != null) {
                v.setAnchorTxt(tabTxt[i]);
                v.setAttribute_gv(context, allListThree);
            } else if (i == 3&&!"".equals(tabTxt[i])&&tabTxt[i] != null) {
                v.setAnchorTxt(tabTxt[i]);
                v.setAttribute_gv(context, allListFour);
            } else if (i == 4&&!"".equals(tabTxt[i])&&tabTxt[i] != null) {
                v.setAnchorTxt(tabTxt[i]);
                v.setAttribute_gv(context, allListFive);
            } else if (i == 5&&!"".equals(tabTxt[i])&&tabTxt[i] != null) {
                v.setAnchorTxt(tabTxt[i]);
                v.setAttribute_gv(context, allListSix);
            }
            // Added to anchorList and to the container in the same order, which keeps index i
            // aligned with tab i in both.
            anchorList.add(v);
            container.addView(v);
        }

        for (int i = 0; i < tabTxt.length; i++) {
            // Tabs are added after the sections exist. Adding the first tab selects it, and the
            // selection listener is attached only later, so that first selection does not scroll.
            tabLayout.addTab(tabLayout.newTab().setText(tabTxt[i]));
        }

        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Height left below the status bar, the tab bar and a fixed 48 px. For example,
                // 1920 - 72 - 120 - 48 = 1680. A shorter last section is stretched to this height,
                // so the scroll view can bring its top up to the tab bar.
                int otherHeight = getScreenHeight() - getStatusBarHeight(ParentingActivity.this) - tabLayout.getHeight() - 48;
                AnchorParentingView view = anchorList.get(anchorList.size() - 1);
                if (view.getHeight() < otherHeight) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.height = otherHeight;
                    view.setLayoutParams(params);
                }
                // Removed after the first layout pass, so the height is adjusted only once.
                container.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
        };
        container.getViewTreeObserver().addOnGlobalLayoutListener(listener);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears isScroll so the smoothScrollTo below does not step the indicator through
                // the tabs it passes.
                isScroll = false;
                int position = tab.getPosition();
                int top = anchorList.get(position).getTop();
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


        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch-down turns tab tracking back on until the next tab tap.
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
                    // Scans the sections from the last one backwards and picks the first whose top
                    // is less than 10 px below the offset t. For example, with tops 0, 800 and
                    // 1600 and t = 795, the check 795 > 790 selects tab 1.
                    for (int i = tabTxt.length - 1; i >= 0; i--) {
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



}
