/*
 * Shows a themed product page titled 进口好货: a banner carousel above a product list, both filled
 * from one GET request. onCreate reads the device id, token and optional API base from the
 * logged-in user, or from the application's navigation data if there is no user. It reads at_id
 * from the launching intent, sets up the list, sends the request, then binds the header views and
 * the carousel fragment in init(). The response callback feeds floor 0's banners to initialize()
 * and floor 1's items to a new adapter.
 */
package com.example.admin.leiyun.HomePage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.ADInfo;
import com.example.admin.leiyun.Bean.NavigationBean;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.HomePage.adapter.GoodGoodsAdapter;
import com.example.admin.leiyun.HomePage.bean.GoodGoodsBean;
import com.example.admin.leiyun.HomePage.utils.MySelfRecycleView;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.example.admin.leiyun.utils.ToastUtils;
import com.example.admin.leiyun.views.CycleViewPager;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.GetBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

/**
 * 进口好货
 */
public class GoodGoodsActivity extends BaseActivity implements View.OnClickListener{

    private MySelfRecycleView rv;
    private ScrollView good_scrollview;
    private GoodGoodsAdapter goodGoodsAdapter;
    private GoodGoodsBean goodGoodsBean;
    /**
     * Holds the items shown by the adapter; each successful response appends floor 1's items to
     * it.
     */
    private ArrayList<GoodGoodsBean.DataBean.FloorBean.Data5Bean.ListBean> allList;
    private List<GoodGoodsBean.DataBean.FloorBean.Data5Bean.ListBean>list;
    /**
     * Banner entries from floor 0 of the response; initialize() reads them to build the carousel.
     */
    private List<GoodGoodsBean.DataBean.FloorBean.Data8Bean.BannerBean>list8;
    private ArrayList<GoodGoodsBean.DataBean.FloorBean.Data8Bean.BannerBean>allList8;
    private UserLoginBean userLoginBean;
    private NavigationBean navigationBean;
    /**
     * device_id and user_token are resolved in onCreate and sent as request parameters; at_id
     * comes from the launching intent. Any of them stays null if no source supplies it.
     */
    private String user_token, device_id,at_id;
    private Button back_btn,search_btn;
    /**
     * Base for relative banner image paths; it is only set when the logged-in user has a device
     * id, otherwise initialize() uses the default host.
     */
    private String url;
    private CycleViewPager cycleViewPager;
    private String bind_id;
    /**
     * Passed to setAndroidNativeLightStatusBar; true selects the light status bar flag.
     */
    private boolean seet = true;

    private TextView charge_iv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.good_goods_acty);
        StatusBarCompat.translucentStatusBar(this);

        setAndroidNativeLightStatusBar(this, seet);

        Intent intent = getIntent();
        at_id = intent.getStringExtra("at_id");

        userLoginBean = BaseApplication.getInstance().getUserVO();
        navigationBean = BaseApplication.getInstance().getNavigationBean();
        // The logged-in user's credentials win only if its device id is non-empty; otherwise the
        // navigation bean supplies device id and token, and url stays null.
        if ("".equals(userLoginBean) || userLoginBean == null){
            if ("".equals(navigationBean) || navigationBean == null){
            }else {
                device_id = navigationBean.getData().getDevice_id();
                user_token = navigationBean.getData().getUser_token();
            }
        }else {
            if ("".equals(userLoginBean.getData().getDevice_id()) || userLoginBean.getData().getDevice_id() == null){
                if ("".equals(navigationBean) || navigationBean == null){
                }else {
                    device_id = navigationBean.getData().getDevice_id();
                    user_token = navigationBean.getData().getUser_token();
                }
            }else {
                device_id = userLoginBean.getData().getDevice_id();
                user_token = userLoginBean.getData().getUser_token();
                url = userLoginBean.getData().getApi_url();
            }
        }

        rv = (MySelfRecycleView) findViewById(R.id.good_rv);

        // With nested scrolling off, the list does not scroll on its own and moves with the
        // enclosing ScrollView.
        rv.setNestedScrollingEnabled (false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        rv.setLayoutManager(layoutManager);
        // This replaces the linear manager set just above; a one-column grid stacks items
        // vertically.
        rv.setLayoutManager(new GridLayoutManager(this, 1));

        // Created before the request so the response callback can append to it.
        allList = new ArrayList<>();
        // initialize(), called from the response handler, uses cycleViewPager, which init()
        // assigns, so init() must have run before a response is handled.
        GoodShoppingInfo(at_id);
        init();
    }

    /**
     * Both branches keep LAYOUT_FULLSCREEN so content draws under the translucent status bar;
     * dark=true adds LIGHT_STATUS_BAR (dark icons), false adds LAYOUT_STABLE instead.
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
     * Sends a GET with device_id, user_token and at_id while a wait dialog shows; both the error
     * and response paths dismiss the dialog.
     */
    private void GoodShoppingInfo(String at_id) {
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("device_id", device_id);
        builder.addParams("user_token", user_token);
        builder.addParams("at_id",at_id);
        ProgressDialogManager.getInstance().showWait(GoodGoodsActivity.this, "正在加载...");
        String url = "https://mapi.shop.example/Thematic/getThematic";
        builder.url(url).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ProgressDialogManager.getInstance().dissmiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ProgressDialogManager.getInstance().dissmiss();
                        Logger.d("response-专区-1->>:" + response);
                        try {
                            // An empty body is ignored; otherwise the parsed bean is used only
                            // when msg equals the success text 请求成功.
                            if (!"".equals(response)) {
                                goodGoodsBean = GsonQuick.toObject(response, GoodGoodsBean.class);
                                if ("请求成功".equals(goodGoodsBean.getMsg())) {
                                    // Floor 0 is read as the banner floor and floor 1 as the list
                                    // floor; a missing floor or null part throws and reaches the
                                    // catch below.
                                    if (goodGoodsBean.getData().getFloor().get(0).getData8().getBanner().size() >= 1) {
                                        list8 = goodGoodsBean.getData()
                                                .getFloor().get(0).getData8().getBanner();
                                        initialize();
                                    }
                                    if (goodGoodsBean.getData().getFloor().get(1).getData5().getList().size() >= 1) {
                                        list = goodGoodsBean.getData()
                                                .getFloor().get(1).getData5().getList();
                                        // Items are appended to allList and a new adapter is set
                                        // each time, so the RecyclerView shows every item
                                        // collected so far.
                                        allList.addAll(list);
                                        goodGoodsAdapter = new GoodGoodsAdapter(context, allList);
                                        rv.setAdapter(goodGoodsAdapter);
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            ToastUtils.showToast(R.string.data_exception_string);
                        }
                    }
                });
    }

    /**
     * 初始化
     */
    private void init() {
        charge_iv = (TextView) findViewById(R.id.charge_iv);
        charge_iv.setText("进口好货");

        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {//设置点击事件
            @Override
            public void onClick(View v) {
                finish();//结束
            }
        });

        search_btn = (Button) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        good_scrollview = (ScrollView) findViewById(R.id.good_scrollview);
        Rect outRect = new Rect();
        // 获取当前页面的可视区域
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

        // The carousel is a fragment already placed in the frame_layout container, so it is looked
        // up rather than created.
        cycleViewPager = (CycleViewPager) getFragmentManager()
                .findFragmentById(R.id.frame_layout);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Turns list8 into full image URLs, wraps them in ADInfo objects and hands padded image views
     * to the carousel.
     */
    private void initialize() {
        // 网络图片例子,绑定数据
        List<ADInfo> infos = new ArrayList<ADInfo>();
        List<ImageView> views = new ArrayList<ImageView>();

        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < list8.size(); i++) {
            // The first four characters decide the case: "http..." is kept as is, anything else is
            // prefixed. For img "up/a.jpg" with url null, the entry becomes the default host plus
            // "up/a.jpg". An img shorter than four characters throws, and the exception is caught
            // in onResponse.
            if ("http".equals(list8.get(i).getImg().substring(0, 4))) {
                urls.add(list8.get(i).getImg());
            } else {
                if ("".equals(url) || url == null) {
                    urls.add("https://mapi.shop.example/" + list8.get(i).getImg());
                } else {
                    urls.add(url + list8.get(i).getImg());
                }
            }
        }

        // Each ADInfo gets its image URL and the same fixed content string.
        for (int i = 0; i < urls.size(); i++) {
            ADInfo info = new ADInfo();
            info.setUrl(urls.get(i));
            info.setContent("http://www.baidu.com");
            infos.add(info);
        }

        // 将最后一个ImageView添加进来
        views.add(getImageView(this, infos.get(infos.size()-1).getUrl()));
        // The views list is a copy of the last image, then every image, then a copy of the first.
        // Three banners A, B and C give C, A, B, C, A (five views), the layout used with
        // setCycle(true).
        for (int i = 0; i < infos.size(); i++) {
            views.add(getImageView(this, infos.get(i).getUrl()));
        }

        // 将第一个ImageView添加进来
        views.add(getImageView(this, infos.get(0).getUrl()));
        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);
        // 设置数据
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        //设置轮播
        cycleViewPager.setWheel(true);

        // 设置轮播时间
        cycleViewPager.setTime(2000);
        //设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }

    /**
     * Handed to setData in initialize() as the carousel's click handler.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (info.getContent() != null && "".equals(info.getContent())) {
            }
        }

    };
    /**
     * Inflates view_banner and casts its root to ImageView, so that layout's root must be an
     * ImageView. Glide shows bg_background while loading and on error, and DiskCacheStrategy.ALL
     * keeps both the source and resized image on disk.
     */
    public static ImageView getImageView(final Context context, String url) {
        RequestOptions option = new RequestOptions();
        option.placeholder(R.mipmap.bg_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.bg_background);
        // 创建ImageView实例并加载图片
        final ImageView iv = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        // Glide loads asynchronously, so the view is returned at once and the image appears once
        // loaded.
        Glide.with(context).load(url).apply(option).into(iv);
        return iv;
    }
}
