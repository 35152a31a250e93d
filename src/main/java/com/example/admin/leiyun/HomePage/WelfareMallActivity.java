/*
 * Shows a themed shopping channel page: it picks credentials from the logged-in user or the stored
 * navigation data, requests the channel's floors for the given theme id, and builds the page once
 * the reply arrives. initView wires the title and buttons and starts the request; the success
 * callback runs initData, which flattens floors of types 1, 6, 10 and 11 into shared fields and
 * lists. initData then builds the anchor section, the tabs and the scroll listeners, and registers
 * the broadcast receiver. The tabs and the scroll view drive each other through the isScroll flag,
 * lastPos and anchorList, so tab taps scroll the page while finger scrolls only move the tab
 * indicator.
 */
package com.example.admin.leiyun.HomePage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.NavigationBean;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.HomePage.bean.ParentingBean;
import com.example.admin.leiyun.HomePage.bean.WelfareMallBean;
import com.example.admin.leiyun.HomePage.utils.AnchorWelfareView;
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

public class WelfareMallActivity extends BaseActivity implements View.OnClickListener {
    private IdeaScrollView ideaScrollView;
    private Button back_btn;  //返回键
    private Button search_btn;  //买买搜搜键
    private TextView charge_iv; //顶栏标题文字
    private RadioGroup radioGroup;
    private Button danru;
    private LinearLayout header,headerParent;
    private CustomScrollView scrollView;
    private LinearLayout container;
    private String[] name;
    private TabLayout tabLayout;
    private IdeaViewPager viewPager;
    private ParentingBean parentingBean;
    private boolean isScroll;
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    private float currentPercentage=0;
    private UserLoginBean userLoginBean;
    private NavigationBean navigationBean;
    private WelfareMallBean welfareMallBean;
    /**
     * Each of these three holds only the list from the last matching floor item; the all* lists
     * below collect every one of them.
     */
    private List<WelfareMallBean.DataBean.FloorBean.Data6Bean.ListBeanXX> list;
    private List<WelfareMallBean.DataBean.FloorBean.Data10Bean.ListBean> tenList;
    private List<WelfareMallBean.DataBean.FloorBean.Data11Bean.ListBeanX> eleList;

    private ArrayList<WelfareMallBean.DataBean.FloorBean.Data6Bean.ListBeanXX> allList;
    private ArrayList<WelfareMallBean.DataBean.FloorBean.Data10Bean.ListBean> allTenList;
    private ArrayList<WelfareMallBean.DataBean.FloorBean.Data11Bean.ListBeanX> allEleList;

    private String bind_id;//绑定商户id
    private String iconFlag; //图标代号
    private String at_id;  //主题类型id
    private String device_id; //设备号
    private String user_token; //用户登录凭证
    /**
     * Starts with room for six names; initData replaces it with an array sized to the nav entries,
     * capped at this length.
     */
    String[] tabTxt = new String[6];
    private String picString;  //数据楼层背景图 type10 data10
    private String dtta2PicString;
    private String dtta1PicString;//数据楼层背景图 type1 data1
    private List<AnchorWelfareView> anchorList = new ArrayList<>();
    /**
     * Last tab index sent to the indicator, so setScrollPos skips repeated calls while the same
     * section stays in view.
     */
    private int lastPos = 0;
    /**
     * Used as the prefix for relative banner paths in initData; onCreate overwrites it with the
     * user's api_url when someone is logged in.
     */
    private String url="https://mapi.shop.example"; //域名
    InnerBroadcastReceiver receiver;
    /**
     * Stays true here, so the status bar always gets the light style with dark icons.
     */
    private boolean seet=true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_product_first_acty);
        //修改状态栏字体颜色及背景色
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this,seet);
        Intent intent=getIntent();
        bind_id= intent.getStringExtra("bind_id");
        iconFlag=intent.getStringExtra("iconFlag");
        at_id=intent.getStringExtra("at_id");
        userLoginBean= BaseApplication.getInstance().getUserVO();
        // A logged-in user supplies device_id, user_token and the image host; otherwise the
        // navigation bean supplies only the first two, and with neither both stay null and are
        // sent as such.
        if("".equals(userLoginBean) || userLoginBean==null){
            navigationBean= BaseApplication.getInstance().getNavigationBean();
            if(!("".equals(navigationBean)) && navigationBean!=null){
                device_id=navigationBean.getData().getDevice_id();
                user_token=navigationBean.getData().getUser_token();
            }}else{
            device_id=userLoginBean.getData().getDevice_id();
            user_token=userLoginBean.getData().getUser_token();
            url=userLoginBean.getData().getApi_url();
        }
        initView();
    }
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // The light flag asks for dark status bar icons; both branches let the layout extend under
        // the status bar.
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        scrollView= (CustomScrollView) findViewById(R.id.scrollView);
        container= (LinearLayout) findViewById(R.id.container);
        charge_iv=(TextView) findViewById(R.id.charge_iv);  //顶栏标题文字
        //判断顶栏容器显示什么
        Logger.d("response-iconFlag-->>:"+iconFlag);
        // Flags with no match here, such as "6", leave the title as the layout defines it.
        if("1".equals(iconFlag)){
            charge_iv.setText("福利商城");
        }else if("2".equals(iconFlag)){
            charge_iv.setText("京东商城");
        }else if("3".equals(iconFlag)){
            charge_iv.setText("网易严选");
        }else if("4".equals(iconFlag)){
            charge_iv.setText("休闲零食");
        }else if("5".equals(iconFlag)){
            charge_iv.setText("新品首发");
        }else if("7".equals(iconFlag)){
            charge_iv.setText("办公好物");
        }else if("8".equals(iconFlag)){
            charge_iv.setText("亲子频道");
        }
        search_btn=(Button) findViewById(R.id.search_btn);  //买买搜搜键
        // onClick has no case for this id, so a tap on search does nothing.
        search_btn.setOnClickListener(this);
        back_btn=(Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        // These must exist before the request returns, because initData only appends to them.
        allList=new ArrayList<>();
        allTenList=new ArrayList<>();
        allEleList=new ArrayList<>();
        //网络数据请求
        WelfareMallInfo(at_id);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; every other id falls through with no effect.
        switch (view.getId()){
            case R.id.back_btn: //返回键
                finish();
                break;
        }
    }

    private void setScrollPos(int position) {
        if (lastPos != position) {
            // setScrollPosition only moves the indicator and does not select the tab, so
            // onTabSelected does not fire and the scroll is not restarted.
            tabLayout.setScrollPosition(position, 0, true);
        }
        lastPos = position;
    }
    //获取屏幕高度
    private int getScreenHeight(){
        return getResources().getDisplayMetrics().heightPixels;
    }
    //获取通知栏高度
    public int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimension, and the method then
        // reports a height of 0.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
    //广播接收监听
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCASTING_WELFARE_MALL_SHOPPING_ID");
        receiver = new InnerBroadcastReceiver();   //广播接收
        // Called from initData, so the receiver exists only after a load that passed the success
        // check.
        WelfareMallActivity.this.registerReceiver(receiver, intentFilter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //数据未加载成功时广播未注册
        if (receiver != null) {
            WelfareMallActivity.this.unregisterReceiver(receiver);
        }
    }
    private void WelfareMallInfo(String at_id) {
        GetBuilder requestCall = OkHttpUtils.get();
        requestCall.addParams("device_id", device_id);
        requestCall.addParams("user_token", user_token);
        requestCall.addParams("at_id", at_id);
        ProgressDialogManager.getInstance().showWait(this, "正在加载...");

        // This local address shadows the url field, so the request always goes to this host
        // whatever api_url the user bean gave.
        String url = "https://mapi.shop.example/Thematic/getThematic";
        requestCall.url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressDialogManager.getInstance().dissmiss();
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Logger.d("response-频道接口-1->>:"+response);
                try{
                    // Only a reply whose msg equals the success text and whose nav list is
                    // non-empty builds the page; any exception in parsing or in initData shows the
                    // data error toast.
                    if(!"".equals(response)){
                        welfareMallBean=GsonQuick.toObject(response,WelfareMallBean.class);
                        if("请求成功".equals(welfareMallBean.getMsg()) && welfareMallBean.getData().getNav().size()>0){
                            initData();}
                    }
                }catch (Exception exception){
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }
    public void initData() {
        // One slot per nav entry, at most six; later entries are dropped.
        tabTxt=new String[Math.min(welfareMallBean.getData().getNav().size(),tabTxt.length)];
        for(int j=0;j<tabTxt.length;j++){
            tabTxt[j]=welfareMallBean.getData().getNav().get(j).getAt_name();
        }
        for (int f=0;f<welfareMallBean.getData().getFloor().size();f++){
            // Each floor is a list of typed items; types 6, 10 and 11 append their lists to the
            // matching all* list across every floor, and other types except 1 are skipped.
            for(int h=0;h<welfareMallBean.getData().getFloor().get(f).size();h++){
                if(6==welfareMallBean.getData().getFloor().get(f).get(h).getType()){
                    list=welfareMallBean.getData().getFloor().get(f).get(h).getData6().getList();
                    allList.addAll(list);}
                if(10==welfareMallBean.getData().getFloor().get(f).get(h).getType()){
                    // Takes the first banner image; if several type 10 items exist, the last one
                    // read wins.
                    picString=welfareMallBean.getData().getFloor().get(f).get(h).getData10().getBanner().get(0).getImg();
                    tenList=welfareMallBean.getData().getFloor().get(f).get(h).getData10().getList();
                    allTenList.addAll(tenList);}
                if(11==welfareMallBean.getData().getFloor().get(f).get(h).getType()){
                    eleList=welfareMallBean.getData().getFloor().get(f).get(h).getData11().getList();
                    allEleList.addAll(eleList);}
                if(1==welfareMallBean.getData().getFloor().get(f).get(h).getType()){
                    // A path starting with "http" is used as is; otherwise it is joined to the
                    // host, so "/img/a.jpg" becomes url followed by "/img/a.jpg". A path shorter
                    // than four characters makes substring throw, which the caller's catch turns
                    // into the toast.
                    if("http".equals(welfareMallBean.getData().getFloor().get(f).get(h).getData1().getBanner().get(0).getImg().substring(0,4))){
                        dtta1PicString=welfareMallBean.getData().getFloor().get(f).get(h).getData1().getBanner().get(0).getImg();
                    }else{
                        dtta1PicString=url+welfareMallBean.getData().getFloor().get(f).get(h).getData1().getBanner().get(0).getImg();
                    }
                }

            }
        }
        //广播接收监听调用
        registerReceiver();
        //判断第二单元是否为空
        if (tabTxt.length<2 || "".equals(tabTxt[1]) || tabTxt[1]==null){
            tabLayout.setVisibility(View.GONE);
        }
        Logger.d("response--101->>:"+picString+"---"+dtta1PicString);
        //添加锚点入列表

        for(int i=0;i<tabTxt.length;i++){
            // Only index 0 can pass, so at most one anchor view is built, holding every floor's
            // images and lists; a null picString also passes this test.
            if(i==0 && !"".equals(picString)) {
                AnchorWelfareView anchorView = new AnchorWelfareView(this);
                anchorView.setPic_iv(context,dtta1PicString); //data1背景图
                anchorView.setPic_iv_t1(context,picString); //data10背景图
                anchorView.setAttribute_rv_gv(context,allTenList); //data10
                anchorView.setAttribute_parent_gv(context,allEleList); //data11
                anchorView.setAttribute_gv(context, allList); //data6
                anchorList.add(anchorView);
                container.addView(anchorView);
            }
        }
        //添加tab
        for (int e = 0; e < tabTxt.length; e++) {
            // One tab per name even when there is a single anchor; onTabSelected ignores positions
            // past anchorList.
            tabLayout.addTab(tabLayout.newTab().setText(tabTxt[e]));
        }

        //动态初始化保证至少充满屏幕
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Space below the status bar and tab strip, less 48 px; for example 1920 − 72 −
                // 120 − 48 = 1680. A shorter last anchor is stretched to that height so it can be
                // scrolled up under the tabs.
                int navHeight=getScreenHeight()-getStatusBarHeight(WelfareMallActivity.this)-tabLayout.getHeight()-48;
                AnchorWelfareView anchor=anchorList.get(anchorList.size()-1);
                if(anchor.getHeight()<navHeight){
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.height=navHeight;
                    anchor.setLayoutParams(layoutParams);
                }
                // Removed after the first layout pass so the height is set once and later layouts
                // do not resize it again.
                container.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(listener);
            }
        };

        //保证控件完全显示
        container.getViewTreeObserver().addOnGlobalLayoutListener(listener);



        //代码更好地切换tab
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing the flag makes onScrollChanged ignore the smooth scroll that follows,
                // so the indicator does not move back while the page settles; it stays false until
                // the next touch.
                isScroll = false;
                int position = tab.getPosition();
                if (position < anchorList.size()) {
                    // getTop is the anchor's offset inside the container, which is also the scroll
                    // value that brings it to the top.
                    int top = anchorList.get(position).getTop();
                    scrollView.smoothScrollTo(0, top);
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

        //设置触摸监听，屏蔽TAB改变引起的滑动
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    // Only a touch marks the scroll as the user's, so scroll changes after it may
                    // move the indicator.
                    isScroll = true;
                }
                // Returning false lets the scroll view still handle the touch itself.
                return false;
            }
        });

        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (isScroll){
                    // Walks from the last section upward and stops at the first whose top has been
                    // passed. For example, with t = 5 and anchor 0 at top 12, 5 > 2 selects index
                    // 0.
                    for (int i = tabTxt.length - 1; i >= 0; i--) {
                        // Tabs without an anchor view are skipped, so only indexes below
                        // anchorList's size can be chosen.
                        if (i < anchorList.size()) {
                            // 由于ScrollView滑动到顶部时，AnchorView的top不可能等于0，+10作为弥补
                            if (t > anchorList.get(i).getTop() - 10) {
                                setScrollPos(i);
                                break;
                            }
                        }
                    }
                }
            }
        });

    }
    //广播接收
    class InnerBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter carries only this action, so the check matches every delivery; the sku
            // extra is only logged.
            if("BROADCASTING_WELFARE_MALL_SHOPPING_ID".equals(intent.getAction())){
                String goods_sku=intent.getStringExtra("Goods_sku");
                Logger.d("response-Goods_sku-2>>:"+goods_sku);

            }

        }
    }

}
