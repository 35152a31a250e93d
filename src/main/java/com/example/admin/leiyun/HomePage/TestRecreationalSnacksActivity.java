/*
 * Shows one shopping channel page as a scrolling list of up to four sections, with a tab bar kept
 * in step with the scroll position. onCreate reads the channel ID from the intent and the device
 * ID and token from the app-wide login bean or navigation bean. It then calls initView, which sets
 * the title and fires a GET request. A successful response is parsed into recreationalSnacksBean
 * and handed to initData, which fills the per-floor item lists, builds one anchor view and one tab
 * per section, and wires up the tab, touch and scroll listeners.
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
import com.example.admin.leiyun.HomePage.bean.RecreationalSnacksBean;
import com.example.admin.leiyun.HomePage.utils.AnchorSnacksView;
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

public class TestRecreationalSnacksActivity extends BaseActivity implements View.OnClickListener{

    private UserLoginBean userLoginBean;
    private String user_token;
    private String device_id;
    private String bind_id;
    //频道标识，值为2-6，决定标题显示的频道名称
    private String iconFlag;
    //频道ID(主要传给接口 获取频道传入的ID)
    private String at_id;
    private NavigationBean navigationBean;
    private RecreationalSnacksBean recreationalSnacksBean;
    private LinearLayout headerParent;
    private CustomScrollView scrollView;
    private LinearLayout container;
    private LinearLayout header;
    private TabLayout tabLayout;
    //标签名称
    String[] tabTxt = new String[4];

    //锚点视图，监听滑动时使用
    private List<AnchorSnacksView> anchorList = new ArrayList<AnchorSnacksView>();
    //类型为6的楼层的item数据
    private List<RecreationalSnacksBean.DataBean.FloorBean.Data6Bean.ListBean> list;
    private List<RecreationalSnacksBean.DataBean.FloorBean.Data7Bean.ListBean> sList;
    /**
     * Type-6 items of floors 0 to 3, one list per floor; each list feeds the anchor view at the
     * same index. The lists are created in initView and only ever appended to.
     */
    private ArrayList<RecreationalSnacksBean.DataBean.FloorBean.Data6Bean.ListBean> allList;
    private ArrayList<RecreationalSnacksBean.DataBean.FloorBean.Data6Bean.ListBean> allList2;
    private ArrayList<RecreationalSnacksBean.DataBean.FloorBean.Data6Bean.ListBean> allList3;
    private ArrayList<RecreationalSnacksBean.DataBean.FloorBean.Data6Bean.ListBean> allList4;
    /**
     * Type-7 items from every floor, shown only in the first anchor view.
     */
    private ArrayList<RecreationalSnacksBean.DataBean.FloorBean.Data7Bean.ListBean> sevenList;
    //是否为手动滑动
    private boolean isScroll;

    /**
     * Kept in a field so the layout callback can remove itself once it has run.
     */
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    private float currentPercentage = 0;
    /**
     * Index of the tab the indicator was last moved to by scrolling; it starts at 0 because the
     * first tab is selected by default.
     */
    private int lastPos = 0;
    /**
     * Prefix for relative banner image paths. It is replaced by the logged-in user's API address
     * when one exists.
     */
    private String url = "http://tapi.shop.example";
    private RadioGroup radioGroup;
    private IdeaViewPager viewPager;
    private IdeaScrollView ideaScrollView;
    private Button danru;
    private Button search_btn,back_btn;
    private String[] name;
    private String picString,picsString;
    private TextView charge_iv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_product_first_acty);

        /*************** 开源库通知栏 ***********************/
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this,seet);
        /**************** 开源库通知栏  ************************/

        Intent intent = getIntent();
        bind_id = intent.getStringExtra("bind_id");
        iconFlag = intent.getStringExtra("iconFlag");
        at_id = intent.getStringExtra("at_id");
        userLoginBean = BaseApplication.getInstance().getUserVO();
        // A logged-in user supplies the device ID, token and image base address. Without one, the
        // navigation bean supplies only the device ID and token, and url keeps its default.
        if (!"".equals(userLoginBean) && userLoginBean!= null){
            device_id = userLoginBean.getData().getDevice_id();
            user_token = userLoginBean.getData().getUser_token();
            url = userLoginBean.getData().getApi_url();
        }else {
            navigationBean = BaseApplication.getInstance().getNavigationBean();
            if (!"".equals(navigationBean) && navigationBean!= null){
                device_id = navigationBean.getData().getDevice_id();
                user_token = navigationBean.getData().getUser_token();
            }
        }
        initView();
    }

    /********* 状态栏 **************/
    private boolean seet = true;
    /**
     * With dark true, the light-status-bar flag asks for dark icons, and layout-fullscreen lets
     * content draw under the now translucent bar. onCreate always passes seet, which is true.
     */
    private static void setAndroidNativeLightStatusBar(final Activity activity, final boolean dark) {
        final View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
    /*********** 状态栏 **********/

    private void initView() {
        scrollView = (CustomScrollView) findViewById(R.id.scrollView);
        container = (LinearLayout) findViewById(R.id.container);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        charge_iv = (TextView) findViewById(R.id.charge_iv);
        Logger.d("response-iconFlag-->>:"+ iconFlag  );
        // Flags "2" to "6" each pick a fixed channel title. Any other value, including null,
        // leaves the layout's own text.
        if("2".equals(iconFlag)) {
            charge_iv.setText("京东商城");
        }else if("3".equals(iconFlag)){
            charge_iv.setText("网易严选");
        }else if("4".equals(iconFlag)){
            charge_iv.setText("休闲零食");
        }else if("5".equals(iconFlag)){
            charge_iv.setText("新品首发");
        }else if("6".equals(iconFlag)){
            charge_iv.setText("生鲜优选");
        }

        search_btn = (Button) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        // These lists must exist before the request is sent, because initData only appends to
        // them.
        allList = new ArrayList<>();
        allList2 = new ArrayList<>();
        allList3 = new ArrayList<>();
        allList4 = new ArrayList<>();
        sevenList = new ArrayList<>();

        NewProductsSecond(at_id);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.back_btn){
            finish();
        }
    }

    private void setScrollPos(int position) {
        //只切换一次标签，位置滚动
        if (lastPos != position) {
            tabLayout.setScrollPosition(position, 0, true);
        }
        lastPos = position;
    }

    /**
     * 获取屏幕高度(px)
     *
     * @return
     */
    private int getScreenHeight() {
        return this.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Looks up the system "status_bar_height" dimension. It returns 0 when the platform does not
     * define that dimension.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //获取频道数据
    private void NewProductsSecond(String at_id) {
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.addParams("device_id",device_id);
        getBuilder.addParams("user_token",user_token);
        getBuilder.addParams("at_id",at_id);
        // The wait dialog is dismissed in both callbacks, so it closes whether the request fails
        // or succeeds.
        ProgressDialogManager.getInstance().showWait(this, "正在加载...");
        getBuilder.url("https://mapi.shop.example/Thematic/getThematic").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressDialogManager.getInstance().dissmiss();
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Logger.d("response-频道接口-6->>:"+response);
                // A parsing or build failure anywhere in this block, including inside initData,
                // ends in a toast. In that case the page stays without sections.
                try {
                    if(!"".equals(response)){
                        recreationalSnacksBean = GsonQuick.toObject(response, RecreationalSnacksBean.class);
                        if("请求成功".equals(recreationalSnacksBean.getMsg())){
                            // Building only happens when the message equals the success text and
                            // nav is non-empty. That guarantees at least one tab and one anchor,
                            // which the layout listener's last-element lookup relies on.
                            if(recreationalSnacksBean.getData().getNav().size()>0) {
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
    /**
     * Builds up to four tabs and anchors from recreationalSnacksBean. It must run on the UI thread
     * after the lists are created in initView.
     */
    public void initData() {
        // One slot per nav entry, at most four; later entries are dropped. The anchor and tab
        // loops below build one entry per slot.
        tabTxt = new String[Math.min(recreationalSnacksBean.getData().getNav().size(), tabTxt.length)];
        for(int i=0;i<tabTxt.length;i++){

            tabTxt[i] = recreationalSnacksBean.getData().getNav().get(i).getAt_name();
        }

        //按楼层和类型分类数据
        for (int i=0;i<recreationalSnacksBean.getData().getFloor().size();i++){
            // Each floor is a list of typed blocks. For example, a type-6 block in floor 2 goes
            // into allList3, while type-6 blocks in floor 4 or later match no list and are
            // ignored.
            for (int j=0;j<recreationalSnacksBean.getData().getFloor().get(i).size();j++){
                if(6 == recreationalSnacksBean.getData().getFloor().get(i).get(j).getType()){
                    list = recreationalSnacksBean.getData().getFloor().get(i).get(j).getData6().getList();
                    if(i == 0){
                        allList.addAll(list);
                    }else if(i ==1){
                        allList2.addAll(list);
                    }else if(i ==2){
                        allList3.addAll(list);
                    }else if(i ==3){
                        allList4.addAll(list);
                    }
                }
                if(7 == recreationalSnacksBean.getData().getFloor().get(i).get(j).getType()){
                    sList = recreationalSnacksBean.getData().getFloor().get(i).get(j).getData7().getList();
                    sevenList.addAll(sList);
                }
                if(8 == recreationalSnacksBean.getData().getFloor().get(i).get(j).getType()){
                    // The first banner image goes to picString and the second to picsString. A
                    // later type-8 block overwrites values from an earlier one.
                    if(recreationalSnacksBean.getData().getFloor().get(i).get(j).getData8().getBanner().size()>0) {
                        // Images whose path starts with "http" are used as they are, and others
                        // get url prepended. For example, "/img/a.jpg" becomes url + "/img/a.jpg".
                        if("http".equals(recreationalSnacksBean.getData().getFloor().get(i).get(j).getData8().getBanner().get(0).getImg().substring(0, 4))){
                            picString = recreationalSnacksBean.getData().getFloor().get(i).get(j).getData8().getBanner().get(0).getImg();
                        }else {
                            picString = url + recreationalSnacksBean.getData().getFloor().get(i).get(j).getData8().getBanner().get(0).getImg();
                        }
                    }
                    if(recreationalSnacksBean.getData().getFloor().get(i).get(j).getData8().getBanner().size()>1){
                        if("http".equals(recreationalSnacksBean.getData().getFloor().get(i).get(j).getData8().getBanner().get(1).getImg().substring(0,4))){
                            picsString = recreationalSnacksBean.getData().getFloor().get(i).get(j).getData8().getBanner().get(1).getImg();
                        }else {
                            picsString = url + recreationalSnacksBean.getData().getFloor().get(i).get(j).getData8().getBanner().get(1).getImg();
                        }
                    }
                }

            }
        }
        // The tab bar is hidden when there is a single section or the second tab name is empty.
        // The anchors are still built below.
        if(tabTxt.length < 2||"".equals(tabTxt[1])||tabTxt[1] ==null){
            tabLayout.setVisibility(View.GONE);
        }
        /*************** 生成锚点及内容 ***************/
        for (int i = 0; i < tabTxt.length; i++) {
            AnchorSnacksView anchorView = new AnchorSnacksView(this);
            //第一个标签名称不显示
            if (i >= 1) {
                anchorView.setAnchorTxt(tabTxt[i]);
            }
            anchorView.setContentTxt(tabTxt[i]);
            // Anchor i gets the type-6 list of floor i. Only the first anchor also gets the two
            // banner images and the type-7 list.
            if (i == 0) {
                anchorView.setAttribute_gv(context, allList);
            } else if (i == 1) {
                anchorView.setAttribute_gv(context, allList2);
            } else if (i == 2) {
                anchorView.setAttribute_gv(context, allList3);
            } else if (i == 3) {
                anchorView.setAttribute_gv(context, allList4);
            }
            if(i == 0) {
                if (!"".equals(picString) && !"".equals(picsString)) {
                    anchorView.setPic_iv(context, picString);
                    anchorView.setPics_iv(context, picsString);
                    anchorView.SetAttribute_snacks_gv(context, sevenList);
                }
            }
            //保存起来，监听滑动时使用
            anchorList.add(anchorView);
            //添加到布局中
            container.addView(anchorView);
        }

        //循环添加标签到tabLayout中
        for (int i = 0; i < tabTxt.length; i++) {
            // Tabs are added in the same order as anchorList, so a tab's position is the index of
            // its anchor.
            tabLayout.addTab(tabLayout.newTab().setText(tabTxt[i]));
        }

        // 监听视图是否已经显示完成
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取屏幕高度，设置最后一个视图要保证能够滑动上一个开头的位置，不然滚不到，所以让他填充屏幕剩余的空间高度
                int otherHeight = getScreenHeight() - getStatusBarHeight(TestRecreationalSnacksActivity.this) - tabLayout.getHeight()
                        - 48;
                // One anchor per tab, at most four.
                AnchorSnacksView lastView = anchorList.get(anchorList.size() - 1);
                // Example: a 1920 px screen, a 72 px status bar and a 144 px tab bar give 1920 -
                // 72 - 144 - 48 = 1656. A last section 1000 px tall is stretched to 1656 so the
                // scroll view can bring its top to the top of the screen.
                if (lastView.getHeight() < otherHeight) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.height = otherHeight;
                    lastView.setLayoutParams(params);
                }
                // 只执行一次，保证测量过后要移除，不影响后面的正常测量
                container.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
        };

        // The listener is added to the container, not the tab bar, so heights are read after the
        // anchors have been laid out.
        container.getViewTreeObserver().addOnGlobalLayoutListener(listener);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //点击了tab的item，scrollView滚动到对应位置
                isScroll = false;

                //当前位置
                int position = tab.getPosition();
                //获取对应的view
                AnchorSnacksView anchorView = anchorList.get(position);
                //得到该view的在父控件中的top值
                int top = anchorView.getTop();
                //滚动到该位置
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

        //scrollView的触摸事件，判断是tab点击的还是手动滑动的
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isScroll = true;
                }
                // Returning false leaves the touch to the scroll view, so it still scrolls
                // normally.
                return false;
            }
        });

        // 监听滚动视图
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                //是手动滑动的
                if (isScroll) {
                    //从最后一个锚点开始往前比较，满足一项即可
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
