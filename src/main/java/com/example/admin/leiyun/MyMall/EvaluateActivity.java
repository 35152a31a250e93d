/*
 * Shows the goods of one order so the buyer can rate and review them, and sends each review to the
 * shop server. onCreate reads the order number and the logged-in user's device id and token, then
 * EvaluateOrderList fetches the order's goods. The reply fills allList for the RecyclerView
 * adapter and builds groupsEvaluate, a parallel list with one EvaluateInfo per goods line at the
 * same index; typed text, the line's star score and uploaded image URLs are stored there. Three
 * rows of five stars set the order-wide parcel, speed and serve scores, which every submit sends
 * with the line's own data. A picked image is compressed to a JPEG file and uploaded, and its
 * returned URL joins the line's image list. A submit reply with code 200 starts the fetch again,
 * so the screen redraws from the server's data.
 */
package com.example.admin.leiyun.MyMall;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.HomePage.utils.MySelfRecycleView;
import com.example.admin.leiyun.MyMall.adapter.EvaluateAdapter;
import com.example.admin.leiyun.MyMall.bean.EvaluateBean;
import com.example.admin.leiyun.MyMall.entity.EvaluateInfo;
import com.example.admin.leiyun.MyMall.order.AfterSalesChartBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.ShoppingCartEnd.Utils.UtilsLog;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.PhotoUtils;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.example.admin.leiyun.utils.ToastUtils;
import com.google.gson.Gson;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.PostFormBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import qiu.niorgai.StatusBarCompat;

//评价界面
public class EvaluateActivity extends BaseActivity implements View.OnClickListener, EvaluateAdapter.SaveEditListener, EvaluateAdapter.OnItemClickListener, EvaluateAdapter.OnItemClickListenerCommit, EvaluateAdapter.OnItemClickListenerStart, EvaluateAdapter.OnItemClickListenerCommitZp,EvaluateAdapter.SaveEditListenerS {
    /**
     * Stays without an adapter until the goods fetch returns at least one goods line;
     * DataProcessing then binds a new adapter to it.
     */
    private MySelfRecycleView evaluate_rv;//评价列表
    private EvaluateAdapter adapter;//适配器
    private boolean seet = true;//设置白色状态栏
    private Button back_btn;//返回按钮
    /**
     * One entry per goods line, index-aligned with allList because both are built from the same
     * getOrderGoods list in the same order; commit reads text, score and image URLs from here.
     */
    private List<EvaluateInfo> groupsEvaluate;//装数组
    /**
     * Row 1 drives parcel_scores, row 2 speed_scores and row 3 serve_scores, as set in onClick;
     * the fetch also repaints them when the order already has scores.
     */
    private ImageView star_1_1, star_1_2, star_1_3, star_1_4, star_1_5;//星级
    private ImageView star_2_1, star_2_2, star_2_3, star_2_4, star_2_5;//星级
    private ImageView star_3_1, star_3_2, star_3_3, star_3_4, star_3_5;//星级
    private LinearLayout xingji;//星级布局
    private EvaluateBean evaluateBean;//接口返回
    private String device_id;//唯一识别码
    private UserLoginBean userLoginBean;//用户信息
    private String user_token;//token
    private Button commit_btn;//提交按钮
    /**
     * The same list object the fetch reply holds, so its beans are shared with allList and
     * evaluateBean; the upload callback attaches bitmaps to them here.
     */
    private List<EvaluateBean.DataBean.OrderGoodsBean> list;//装截取
    /**
     * The adapter keeps a reference to this list, which is why it is cleared and refilled in place
     * rather than reassigned.
     */
    private ArrayList<EvaluateBean.DataBean.OrderGoodsBean> allList;//装所有
    /**
     * Stays "" until a star in that row is tapped, and "" is what commit then sends for it.
     */
    private String parcel_scores = "";//包裹评分
    private String speed_scores = "";//配送评分
    private String serve_scores = "";//服务评分
    /**
     * Taken from geval_orderno on every successful fetch and sent as orderno by commit.
     */
    private String orderno;//评价id
    private AfterSalesChartBean afterSalesChartBean;//图片返回
    private ImageView merchandise_pictures;//评价上传图片
    /**
     * Count of images uploaded successfully on this screen; only logged. The limit of 4 is per goods
     * line (onItemClick).
     */
    private int uploadCount = 0;
    private String imgUrl;//图片地址
    /**
     * Every URL returned by either upload endpoint, across all goods lines, in upload order;
     * per-line URLs are kept in each EvaluateInfo instead.
     */
    private List<String> img;//最终装的图片地址
    private String order_sn;
    private static final int CROP_REQUEST_CODE = 3;//裁剪
    private List<Bitmap> bit;//上传成功的图片
    /**
     * Set when a line's picture button is tapped and read only when the upload reply arrives, so
     * it decides which line receives the image.
     */
    private int picPosition;//区分点击的商品
    /**
     * Request code for the gallery pick; onActivityResult matches on it.
     */
    private final int IMAGE_RESULT_CODE = 2;
    private Intent intents;
    /**
     * Starts at "5" and then holds the last star value any goods line reported.
     */
    private String score = "5";//获取评分
    private String[] evalImages;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_acty);
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this, seet);
        // The permission request is asynchronous; the screen goes on loading without waiting,
        // while compressImage later needs external storage to write its file.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        }
        // Null when the caller passed no order_sn extra, and then sent as such in the fetch.
        order_sn = getIntent().getStringExtra("order_sn");
        userLoginBean = BaseApplication.getInstance().getUserVO();
        // With no logged-in user the two credential fields stay null, and every request on this
        // screen carries those nulls.
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            device_id = userLoginBean.getData().getDevice_id();
            user_token = userLoginBean.getData().getUser_token();
        }
        // initView also starts the network fetch, so views must exist before the reply can touch
        // them.
        initView();

    }

    //初始化控件
    private void initView() {
        star_1_1 = ((ImageView) findViewById(R.id.star_1_1));
        star_1_2 = ((ImageView) findViewById(R.id.star_1_2));
        star_1_3 = ((ImageView) findViewById(R.id.star_1_3));
        star_1_4 = ((ImageView) findViewById(R.id.star_1_4));
        star_1_5 = ((ImageView) findViewById(R.id.star_1_5));
        // All fifteen stars route to this activity's onClick, which tells them apart by view id.
        star_1_1.setOnClickListener(this);
        star_1_2.setOnClickListener(this);
        star_1_3.setOnClickListener(this);
        star_1_4.setOnClickListener(this);
        star_1_5.setOnClickListener(this);

        star_2_1 = ((ImageView) findViewById(R.id.star_2_1));
        star_2_2 = ((ImageView) findViewById(R.id.star_2_2));
        star_2_3 = ((ImageView) findViewById(R.id.star_2_3));
        star_2_4 = ((ImageView) findViewById(R.id.star_2_4));
        star_2_5 = ((ImageView) findViewById(R.id.star_2_5));
        star_2_1.setOnClickListener(this);
        star_2_2.setOnClickListener(this);
        star_2_3.setOnClickListener(this);
        star_2_4.setOnClickListener(this);
        star_2_5.setOnClickListener(this);

        star_3_1 = ((ImageView) findViewById(R.id.star_3_1));
        star_3_2 = ((ImageView) findViewById(R.id.star_3_2));
        star_3_3 = ((ImageView) findViewById(R.id.star_3_3));
        star_3_4 = ((ImageView) findViewById(R.id.star_3_4));
        star_3_5 = ((ImageView) findViewById(R.id.star_3_5));
        star_3_1.setOnClickListener(this);
        star_3_2.setOnClickListener(this);
        star_3_3.setOnClickListener(this);
        star_3_4.setOnClickListener(this);
        star_3_5.setOnClickListener(this);

        // Made visible only when the fetch returns code 200.
        xingji = (LinearLayout) findViewById(R.id.xingji);

        back_btn = ((Button) findViewById(R.id.back_btn));
        // Leaves the screen without sending anything; unsent text and scores are lost.
        back_btn.setOnClickListener(new View.OnClickListener() {//返回按钮
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        commit_btn = (Button) findViewById(R.id.commit_btn);
        commit_btn.setOnClickListener(this);

        evaluate_rv = ((MySelfRecycleView) findViewById(R.id.evaluate_rv));//初始化评价列表
        // The RecyclerView then takes no part in nested scrolling with its parent.
        evaluate_rv.setNestedScrollingEnabled(false);
        final LinearLayoutManager manager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        evaluate_rv.setLayoutManager(manager);
        // This single-column grid replaces the linear manager set just above, so the grid is the
        // layout actually used.
        evaluate_rv.setLayoutManager(new GridLayoutManager(this, 1));
        allList = new ArrayList<>();
        groupsEvaluate = new ArrayList<>(); // empty until the goods come, so 提交 has nothing to send
        // Must exist before any upload reply, since both upload callbacks append to it.
        img = new ArrayList<>();
        bit = new ArrayList<>();
        // Runs last, once the lists above are created, because its reply fills allList and
        // groupsEvaluate.
        EvaluateOrderList();


    }

    //请求订单信息列表
    private void EvaluateOrderList() {
        Map<String, String> params = new HashMap<>();

        // All three values go out as form fields; device_id and user_token are null if no user was
        // found in onCreate.
        params.put("device_id", device_id);
        params.put("user_token", user_token);
        params.put("order_sn", order_sn);//订单id

        post(params, "https://mapi.shop.example/order/getOrderEvaluateGoods", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only logged, so a failed fetch leaves an empty list and nothing to submit.
                Log.e("response-error", e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("response-22-评价列表>>:" + response);
                try {
                    // An empty body is skipped, leaving the screen as it was.
                    if (!"".equals(response)) {
                        evaluateBean = GsonQuick.toObject(response, EvaluateBean.class);
                        // Any other code draws nothing new and leaves groupsEvaluate as it was, so
                        // the submit button may have nothing to send.
                        if (200 == evaluateBean.getCode()) {
                            xingji.setVisibility(View.VISIBLE);
                            // With no goods the adapter is neither built nor refreshed; with goods
                            // a new adapter is created on every successful fetch, including the
                            // one after each submit.
                            if (evaluateBean.getData().getOrderGoods().size() > 0) {
                                allList.clear();
                                list = evaluateBean.getData().getOrderGoods();
                                allList.addAll(list);
                                DataProcessing();//数据处理
                            }

                            // Any other type leaves the stars as the user last set them and keeps
                            // the submit button.
                            if (evaluateBean.getData().getType() == 1) {//已评价：隐藏提交按钮并显示已有评分
                                commit_btn.setVisibility(View.GONE);
                                // Each row maps its score n to n stars with s_star_n followed by 5
                                // − n with s_star_o; e.g. 3 draws n, n, n, o, o. Any value outside
                                // 1–4, including 0 or 5, lands in the else branch and draws all
                                // five with s_star_n. Only the images change here; parcel_scores
                                // keeps its old value.
                                if (evaluateBean.getData().getScores().getGeval_parcel_scores() == 1) {//评分星数
                                    star_1_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_1_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                    star_1_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                    star_1_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                    star_1_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                } else if (evaluateBean.getData().getScores().getGeval_parcel_scores() == 2) {
                                    star_1_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_1_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_1_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                    star_1_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                    star_1_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));

                                } else if (evaluateBean.getData().getScores().getGeval_parcel_scores() == 3) {
                                    star_1_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_1_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_1_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_1_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                    star_1_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));

                                } else if (evaluateBean.getData().getScores().getGeval_parcel_scores() == 4) {
                                    star_1_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_1_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_1_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_1_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_1_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));

                                } else {
                                    star_1_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_1_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_1_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_1_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_1_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                }

                                // Same mapping as the parcel row, applied to the speed score and
                                // the second row of stars.
                                if (evaluateBean.getData().getScores().getGeval_speed_scores() == 1) {//评分星数
                                    star_2_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_2_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                    star_2_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                    star_2_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                    star_2_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                } else if (evaluateBean.getData().getScores().getGeval_speed_scores() == 2) {
                                    star_2_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_2_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_2_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                    star_2_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                    star_2_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));

                                } else if (evaluateBean.getData().getScores().getGeval_speed_scores() == 3) {
                                    star_2_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_2_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_2_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_2_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                    star_2_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                } else if (evaluateBean.getData().getScores().getGeval_speed_scores() == 4) {
                                    star_2_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_2_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_2_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_2_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_2_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                } else {
                                    star_2_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_2_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_2_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_2_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_2_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                }

                                // Same mapping again for the serve score and the third row of
                                // stars.
                                if (evaluateBean.getData().getScores().getGeval_serve_scores() == 1) {//评分星数
                                    star_3_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_3_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                    star_3_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                    star_3_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                    star_3_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                } else if (evaluateBean.getData().getScores().getGeval_serve_scores() == 2) {
                                    star_3_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_3_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_3_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                    star_3_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                    star_3_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                } else if (evaluateBean.getData().getScores().getGeval_serve_scores() == 3) {
                                    star_3_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_3_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_3_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_3_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                    star_3_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                } else if (evaluateBean.getData().getScores().getGeval_serve_scores() == 4) {
                                    star_3_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_3_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_3_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_3_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_3_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                                } else {
                                    star_3_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_3_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_3_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_3_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                    star_3_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                                }
                            }
                            // Read whatever the type, so commit always uses the latest order
                            // number.
                            orderno = evaluateBean.getData().getGeval_orderno();
                            // Runs after the adapter setup, replacing groupsEvaluate with fresh
                            // entries built from the same reply.
                            initData();//初始化评价数据

                        }
                    }
                } catch (Exception e) {
                    // A missing field or bad JSON anywhere in the block above ends here with the
                    // data-error toast; any steps already done stay done.
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }


    //数据处理
    private void DataProcessing() {
        // A fresh adapter over allList; the adapter's own copy of the reference is why allList is
        // always refilled in place.
        adapter = new EvaluateAdapter(context, allList);
        evaluate_rv.setAdapter(adapter);
        // The activity itself answers the picture, submit, follow-up submit and star callbacks
        // registered here.
        adapter.setOnItemClickListener(this);
        adapter.setOnItemClickListenerCommit(this);
        adapter.setOnItemClickListenerCommitZp(this);
        adapter.setOnItemClickListenerStart(this);
    }


    private void initData() {
        // New entries replace the old ones, so text, scores or image URLs stored in the previous
        // entries are no longer reached through groupsEvaluate.
        groupsEvaluate = new ArrayList<>();
        // Requires at least one goods line; with none, groupsEvaluate stays empty and the submit
        // button sends nothing.
        if (!"".equals(evaluateBean) && evaluateBean != null && !"".equals(evaluateBean.getData()) && evaluateBean.getData() != null && evaluateBean.getData().getOrderGoods().size() > 0) {
            for (int i = 0; i < evaluateBean.getData().getOrderGoods().size(); i++) {
                // Arguments in order: goods_sku (later sent as spu), store id, name, price, image,
                // "", and the line's current geval_scores, which becomes the starting score of the
                // entry.
                groupsEvaluate.add(new EvaluateInfo(evaluateBean.getData().getOrderGoods().get(i).getGoods_sku(), evaluateBean.getData().getOrderGoods().get(i).getStore_id(), evaluateBean.getData().getOrderGoods().get(i).getGoods_name(), evaluateBean.getData().getOrderGoods().get(i).getGoods_price(), evaluateBean.getData().getOrderGoods().get(i).getGoods_image(), "", evaluateBean.getData().getOrderGoods().get(i).getGeval_scores()));
            }
        }
    }


    // 将状态栏文字改变为黑色
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        // Flags are set on the window's decor view and replace whatever flags it had before.
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            // LAYOUT_FULLSCREEN lets content draw under the status bar; LIGHT_STATUS_BAR asks for
            // dark status bar icons, a flag honoured from Android 6.0 on.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        }
    }

    @Override
    public void onClick(View v) {
        // Each star sets its row's score to its own position and repaints: that star and those
        // before it with s_star_n, those after with s_star_o; e.g. tapping star_2_3 sets
        // speed_scores to "3" and draws n, n, n, o, o in row 2.
        switch (v.getId()) {
            case R.id.star_1_1:
                parcel_scores = "1";
                star_1_1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_1_2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                star_1_3.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                star_1_4.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                star_1_5.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                break;
            case R.id.star_1_2:
                parcel_scores = "2";
                star_1_1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_1_2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_1_3.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                star_1_4.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                star_1_5.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                break;
            case R.id.star_1_3:
                parcel_scores = "3";
                star_1_1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_1_2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_1_3.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_1_4.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                star_1_5.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                break;
            case R.id.star_1_4:
                parcel_scores = "4";
                star_1_1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_1_2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_1_3.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_1_4.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_1_5.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                break;
            case R.id.star_1_5:
                parcel_scores = "5";
                star_1_1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_1_2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_1_3.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_1_4.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_1_5.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                break;
            case R.id.star_2_1:
                speed_scores = "1";
                star_2_1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_2_2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                star_2_3.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                star_2_4.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                star_2_5.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                break;
            case R.id.star_2_2:
                speed_scores = "2";
                star_2_1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_2_2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_2_3.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                star_2_4.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                star_2_5.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                break;
            case R.id.star_2_3:
                speed_scores = "3";
                star_2_1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_2_2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_2_3.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_2_4.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                star_2_5.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                break;
            case R.id.star_2_4:
                speed_scores = "4";
                star_2_1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_2_2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_2_3.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_2_4.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_2_5.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                break;
            case R.id.star_2_5:
                speed_scores = "5";
                star_2_1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_2_2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_2_3.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_2_4.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_2_5.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                break;
            case R.id.star_3_1:
                serve_scores = "1";
                star_3_1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_3_2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                star_3_3.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                star_3_4.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                star_3_5.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                break;
            case R.id.star_3_2:
                serve_scores = "2";
                star_3_1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_3_2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_3_3.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                star_3_4.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                star_3_5.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                break;
            case R.id.star_3_3:
                serve_scores = "3";
                star_3_1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_3_2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_3_3.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_3_4.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                star_3_5.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                break;
            case R.id.star_3_4:
                serve_scores = "4";
                star_3_1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_3_2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_3_3.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_3_4.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_3_5.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_o));
                break;
            case R.id.star_3_5:
                serve_scores = "5";
                star_3_1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_3_2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_3_3.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_3_4.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                star_3_5.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s_star_n));
                break;

            // Sends one request per goods line that has no earlier evaluation, each with the same
            // three order-wide scores.
            case R.id.commit_btn:
                // Index i is used in both groupsEvaluate and allList, which holds only because
                // both lists were built from the same goods list in the same order.
                for (int i = 0; i < groupsEvaluate.size(); i++) {
                    // A line whose evaluateGoods list is non-empty already has an evaluation and
                    // is skipped here; the per-line submit in onItemClickCommit has no such check.
                    if (allList.get(i).getEvaluateGoods().size() == 0) {
                        commit(groupsEvaluate.get(i));
                    }
                }
                break;
        }
    }

    //提交评价
    private void commit(EvaluateInfo set) {
        // Values are Objects because geval_image is a List, which Gson writes out as a JSON array.
        Map<String, Object> params = new HashMap<>();

        params.put("device_id", device_id);
        params.put("user_token", user_token);
        params.put("orderno", orderno);//订单id
        // getId holds the goods_sku the entry was built with in initData.
        params.put("spu", set.getId());//商品id
        params.put("store_id", set.getStoreId() + "");//大店铺id
        // Only the URLs uploaded for this line, not the screen-wide img list.
        params.put("geval_image", set.getImages());//上传图片集合
        // Always "1" for a first evaluation; the follow-up path posts to a different endpoint and
        // sends no type.
        params.put("type", "1");
        params.put("goodsname", set.getGoodsName());//商品1
        params.put("goodsprice", set.getGoodsPrice());//商品1价格
        params.put("goodsimage", set.getGoodsImage());//商品1图片
        params.put("content", set.getContentEt());//评论内容
        // Each goods line sends its own rating: the star tapped on its row, or the 5 the server
        // gives an unrated line.
        params.put("scores", set.getScores() + "");//评论星级(商品评分）
        // Each of the three order-wide scores is "" when its row was never tapped.
        params.put("parcel_scores", parcel_scores);//包裹评分
        params.put("speed_scores", speed_scores);//配送评分
        params.put("serve_scores", serve_scores);//服务评分
        // Fires and returns at once; the outcome is handled in postRequestByObject's callback.
        postRequestByObject(params, "https://mapi.shop.example/order/saveOrderEvaluateGoods");
    }

    //以对象方式提交
    public void postRequestByObject(Object params, String fromnet) {
        // Gson writes the Map as a JSON object and the image list as a JSON array. With Gson's
        // default settings a null value is left out, so device_id is missing when no user is
        // logged in.
        String paramStr = new Gson().toJson(params);
        // Reuses the client held by OkHttpUtils, so this request shares its configuration.
        OkHttpClient okHttpClient = OkHttpUtils.getInstance().getOkHttpClient();
        // The JSON text is sent as the raw body with an application/json content type, not as form
        // fields.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json")//
                , paramStr);
        Request request = new Request.Builder()
                .url(fromnet)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue runs the request off the calling thread, and OkHttp calls back on one of its own
        // background threads.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only logged, so the user sees no message when a submit cannot reach the server.
                Log.e("response-error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once; the text is kept here for logging and parsing.
                String responseMsg = response.body().string();//返回josn信息
                Log.d("response-22-提交评价->>>", responseMsg);
                // Only a response whose code reads as 200 triggers a refetch, so the screen shows
                // the saved evaluation. Any other code leaves the screen as it is; a reply that is
                // not JSON or has no code shows the data-error toast.
                try {
                    // The code is read as a string and then parsed, so "200" and 200 both pass,
                    // while a missing code throws and ends in the catch.
                    if (200 == Integer.parseInt(JSONObject.parseObject(responseMsg).getString("code"))) {
                        EvaluateOrderList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }


    @Override
    public void SaveEdit(int position, String content) {
        Logger.d("response-22-评价内容>>:" + content);
        Logger.d("response-22-评价位置>>:" + position);
        // Only the entry at position changes; a position outside the list matches nothing and is
        // silently ignored.
        for (int i = 0; i < groupsEvaluate.size(); i++) {
            EvaluateInfo evaluateInfo = groupsEvaluate.get(i);
            if (i == position) {
                evaluateInfo.setContentEt(content);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {//图片接口
        // Stored before the picker opens, because the result comes back later through
        // onActivityResult without the position.
        this.picPosition = position;
        // Each goods line takes at most four successfully uploaded images.
        if (groupsEvaluate.get(position).getImages().size() < 4) {
            // ACTION_PICK on the external images collection opens the gallery; the chosen image's
            // content Uri comes back in the result intent.
            intents = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intents, IMAGE_RESULT_CODE);
        } else {
            // Shown when the line already holds four uploaded URLs; failed uploads do not count
            // toward the four.
            Toast.makeText(context, "不能上传更多了！！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClickCommit(View view, int position) {//提交接口
        // Submits only this line, with the current three order-wide scores and whatever the line
        // holds now.
        commit(groupsEvaluate.get(position));
    }

    /**
     * Read by the CROP_REQUEST_CODE branch on Android N and later as the source of the picture.
     */
    private Uri imageUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A cancelled pick returns without RESULT_OK and does nothing.
            case IMAGE_RESULT_CODE:
                if (resultCode == RESULT_OK) {//如果返回码是可以用的
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(data.getData(),this);
                    // uploadCount is the count before this upload, so the first image logs as number 0.
                    Log.d("response-flagflag", "第" + uploadCount + "张图");
                    // Returns the path of the JPEG written to external storage, as produced by
                    // compressImage below.
                    String compressImage = compressImage(bitmap);
                    if (!"".equals(compressImage) && compressImage != null) {
                        // 创建一个文件对象，用来存放抓拍的
                        File file = new File(compressImage);
                        // The wait dialog is dismissed in both the error and the success callbacks
                        // below.
                        ProgressDialogManager.getInstance().showWait(this, "上传图片...");
                        PostFormBuilder post = OkHttpUtils.post();
                        post.addParams("device_id", device_id);//添加参数
                        post.addParams("user_token", user_token);//添加参
                        // The form file name is everything after the last "/"; e.g.
                        // "/storage/qcjrHuaXia/123.jpg" sends "123.jpg".
                        post.addFile("file", compressImage.substring(compressImage.lastIndexOf("/") + 1), file);
                        postImage(post, "https://mapi.shop.example/Member/upload", new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // A failed upload adds no URL, so the line's image count
                                        // and its submit data are unchanged.
                                        ProgressDialogManager.getInstance().dissmiss();
                                        Log.e("response->", e.getMessage());
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        ProgressDialogManager.getInstance().dissmiss();
                                        Log.d("response-", response);
                                        try {
                                            if (!"".equals(response)) {
                                                afterSalesChartBean = GsonQuick.toObject(response, AfterSalesChartBean.class);
                                                // Any other code shows nothing and keeps the dialog
                                                // dismissed; the line does not get the image.
                                                if (200 == afterSalesChartBean.getCode()) {
                                                    // imgUrl holds only the latest URL. img keeps
                                                    // all of them.
                                                    imgUrl = afterSalesChartBean.getImgUrl();//图片地址
                                                    img.add(imgUrl);//装地址
                                                    // This per-line list is what the four-image limit in
                                                    // onItemClick checks and what commit and commitZp
                                                    // send.
                                                    groupsEvaluate.get(picPosition).getImages().add(imgUrl);
                                                    // evalImages is rebuilt from img after each upload.
                                                    // commit and commitZp send the line's own list above.
                                                    evalImages = img.toArray(new String[img.size()]);
                                                    // uploadCount counts only uploads the server accepted.
                                                    uploadCount++;
                                                    show("图片上传成功");
                                                    // The item at picPosition keeps its own uploaded bitmaps.
                                                    if (list.get(picPosition).getStrpic() == null) {
                                                        list.get(picPosition).setStrpic(new ArrayList<Bitmap>());
                                                    }
                                                    list.get(picPosition).getStrpic().add(bitmap);
                                                    // The adapter was built on allList, so it is
                                                    // refilled in place rather than replaced. That keeps
                                                    // the adapter's reference valid, and
                                                    // notifyDataSetChanged then shows the new pictures
                                                    // under the item at picPosition.
                                                    allList.clear();
                                                    allList.addAll(list);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtils.showToast(R.string.data_exception_string);
                                        }
                                    }
                                }, file, "image"
                        );
                    }
                }
                break;
            //获取图片之后存入本地
            case CROP_REQUEST_CODE:
                // On Android N and later the bitmap is decoded from imageUri through the content
                // resolver; on older versions it is the "data" Parcelable in the result extras.
                try {
                    //保存图片到本地
                    String saveImage = saveImage(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri))
                            : (Bitmap) data.getExtras().getParcelable("data"));
                    // 创建一个文件对象，用来存放抓拍的
                    File file = new File(saveImage);
                    // As in the gallery branch, both callbacks dismiss this dialog.
                    ProgressDialogManager.getInstance().showWait(this, "上传图片...");
                    PostFormBuilder post = OkHttpUtils.post();
                    post.addParams("device_id", device_id);//添加参数
                    post.addParams("user_token", user_token);//添加参
                    post.addFile("file", saveImage.substring(saveImage.lastIndexOf("/") + 1), file);
                    // This path posts to a different endpoint. On success it only adds the URL to
                    // img and evalImages; it does not raise uploadCount or attach a bitmap to any item.
                    postImage(post, "https://mapi.shop.example/Member/uploadRefundImg", new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ProgressDialogManager.getInstance().dissmiss();
                                    Log.e("response->", e.getMessage());
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    ProgressDialogManager.getInstance().dissmiss();
                                    Log.d("response-", response);
                                    try {
                                        if (!"".equals(response)) {
                                            afterSalesChartBean = GsonQuick.toObject(response, AfterSalesChartBean.class);
                                            if (200 == afterSalesChartBean.getCode()) {
                                                imgUrl = afterSalesChartBean.getImgUrl();//图片地址
                                                img.add(imgUrl);//装地址
                                                evalImages = img.toArray(new String[img.size()]);
                                                show("图片上传成功");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtils.showToast(R.string.data_exception_string);
                                    }
                                }
                            }, file, "image"
                    );
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 压缩图片
     */
    public String compressImage(Bitmap image) {

        // Holds the JPEG bytes in memory until they are written to the file below.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first pass is at quality 100. If the result is over the limit, the loop retries at
        // 50, then 40, 30 and so on down to 0, clearing the buffer before each try.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
        int options = 50;

        // The limit is 1024 × 1500 = 1,536,000 bytes. E.g. a 2 MB result at 100 retries at 50; if
        // that gives 1.2 MB the loop stops with options at 40. After the try at 0, options becomes
        // −10 and the loop ends even if the data is still over the limit.
        while (baos.size() > 1024 * 1500 && options >= 0) { // 循环判断如果压缩后图片是否大于 1500kb,大于继续压缩
            baos.reset(); // 重置baos即清空baos
            // 第一个参数 ：图片压缩的格式
            // 第二个参数： 图片压缩的比例 （0-100）
            // 第三个参数 ： 压缩后的数据存放到什么地方
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;// 每次递减 10
            Log.d("response-", "777777");
        }
        // 将压缩后的数据放到baos中然后把数据写入到文件中
        UtilsLog.e(options + " " + baos.size());

        File f = null;

        // A fixed folder under the external storage root; mkdirs creates any missing parent
        // folders too.
        String fullPath = android.os.Environment.getExternalStorageDirectory() + "/qcjrHuaXia/";
        try {
            File dirFile = new File(fullPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // The name is the current time in milliseconds, so each call normally gets its own
            // file.
            String fileName = String.valueOf(System.currentTimeMillis());
            f = new File(fullPath, fileName + ".jpg");
            FileOutputStream fos = new FileOutputStream(f);
            baos.writeTo(fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // f is assigned before the stream opens, so this returns its path whether or not the write
        // succeeded.
        UtilsLog.e(" options123-->" + f.length());
        return f.getAbsolutePath();
    }

    //保存图片
    public String saveImage(Bitmap photo) {
        // The storage root itself is the target folder, so the new file is not placed in a
        // subfolder.
        File destDir = new File(android.os.Environment.getExternalStorageDirectory().getPath());
        if (!destDir.exists()) {
            destDir.mkdir();
        }
        // Named from the current time in milliseconds with a .jpg ending.
        String fileName = System.currentTimeMillis() + ".jpg";
        File saveFile = new File(destDir, fileName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(saveFile);
            // Written as PNG; the quality argument 100 has no effect for the lossless PNG format.
            photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            return saveFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Null tells the caller that opening or writing the file failed.
            return null;
        }

    }

    @Override
    public void onItemClickStart(View view, int position, String score) {
        // score keeps the last rating tapped, which is not sent; commit sends the rating kept on
        // the goods line at position. The line's bean keeps it too, so its row draws it again.
        this.score = score;
        // parseInt needs a numeric string from the adapter; a non-number throws
        // NumberFormatException here.
        groupsEvaluate.get(position).setScores(Integer.parseInt(score));
        // Updating both lists keeps the submit data in groupsEvaluate and the row's redraw from
        // allList at the same value.
        allList.get(position).setGeval_scores(Integer.parseInt(score));
    }

    @Override
    public void onItemClickCommitZp(View view, int position) {
        // Requires the line to have at least one earlier evaluation; the follow-up text was stored
        // on that same first element by SaveEditS, and the line's uploaded image URLs go with it.
        commitZp(evaluateBean.getData().getOrderGoods().get(position).getEvaluateGoods().get(0), groupsEvaluate.get(position).getImages());
    }

    private void commitZp(EvaluateBean.DataBean.OrderGoodsBean.EvaluateGoodsBean evalua, List<String> evalImages) {//提交追评
        // Null or blank text stops the request with a prompt; e.g. "   " trims to "" and is
        // refused.
        if (evalua.getGeval_content_again() == null || "".equals(evalua.getGeval_content_again().toString().trim())) {
            show("请输入追评内容");
            return;
        }
        Map<String, Object> params = new HashMap<>();

        params.put("device_id", device_id);
        params.put("user_token", user_token);
        // geval_id and geval_orderno come from the earlier evaluation, tying this follow-up to it.
        params.put("geval_id", evalua.getGeval_id());//id
        params.put("geval_orderno", evalua.getGeval_orderno());//订单id
        params.put("geval_content_again", evalua.getGeval_content_again().toString());//追评
        // The line's own image URL list, sent as a JSON array by postRequestByObject.
        params.put("geval_image_again", evalImages);
        // A 200 reply refetches the order, just as for a first evaluation.
        postRequestByObject(params, "https://mapi.shop.example/order/saveOrderEvaluateAgain");
    }


    //评价信息
    @Override
    public void SaveEditS(int position, String content) {
        Logger.d("response-22-评价内容>>:" + content);
        Logger.d("response-22-评价位置>>:" + position);
        // Writes into evaluateBean's goods beans, the same objects held by list and allList, so
        // commitZp and the adapter both see the text; a position outside the list is ignored.
        for (int i = 0; i < evaluateBean.getData().getOrderGoods().size(); i++) {
            EvaluateBean.DataBean.OrderGoodsBean orderGoods = evaluateBean.getData().getOrderGoods().get(i);
            if (i == position) {
                orderGoods.getEvaluateGoods().get(0).setGeval_content_again(content);//评论内容
            }
        }
    }
}
