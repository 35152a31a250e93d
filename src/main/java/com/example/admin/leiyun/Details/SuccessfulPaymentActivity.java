/*
 * Payment-success screen. It shows the amount passed in the "money" extra and fills a two-column
 * grid with recommended products from a request sent with the user's credentials. The view-orders
 * button opens the order list with itemIdNum "0" and closes this screen. The back button also
 * closes it.
 */
package com.example.admin.leiyun.Details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.NewHomeRecycleViewBean;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.MyMall.AllOrdersActivity;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.adapter.HomervAdapter;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ProgressDialogManager;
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
 * 付款成功界面
 */
public class SuccessfulPaymentActivity extends BaseActivity {

    private Button look_order;
    private Button back_btn;
    private TextView tv_price;
    /**
     * Shown exactly as received from the intent; it is not formatted or checked.
     */
    private String money;

    // 声明列表对象
    private RecyclerView rv;
    private HomervAdapter adapter;
    private List<NewHomeRecycleViewBean.DataBean.ListBean> list;
    private NewHomeRecycleViewBean homeRecycleViewBean;
    private ArrayList<NewHomeRecycleViewBean.DataBean.ListBean> allList;
    private String nickname;
    /**
     * deviceid and usertoken are read from the logged-in user in initView; with no user they stay
     * null and are still sent.
     */
    private String deviceid;
    private String usertoken;
    private boolean seet = true;
    private UserLoginBean userLoginBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.successful_pay_acty);
        StatusBarCompat.translucentStatusBar(this);
        Intent intent = getIntent();
        money = intent.getStringExtra("money");
        initView();
    }

    /**
     * Both branches keep LAYOUT_FULLSCREEN; dark adds LIGHT_STATUS_BAR for dark icons, otherwise
     * LAYOUT_STABLE is added.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    private void initView() {
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userLoginBean = BaseApplication.getInstance().getUserVO();
        // With no user, nickname and the credentials stay null.
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            nickname = userLoginBean.getData().getNickname();
            Logger.e("nickname--->>:" + nickname);
            deviceid = userLoginBean.getData().getDevice_id();
            Logger.e("response-22-deviceid--->>:" + deviceid);
            usertoken = userLoginBean.getData().getUser_token();
        }
        rv = findViewById(R.id.rv);
        rv.setNestedScrollingEnabled(false);
        //线性布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(manager);
        // A two-column grid replaces the linear manager set just above.
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        //定义容器
        allList = new ArrayList<>();
        tv_price = findViewById(R.id.tv_price);
        // If the extra is missing, money is null and the price text is cleared.
        tv_price.setText(money);
        //请求服务器
        HomeRecyclerViewInterface();
        look_order = findViewById(R.id.look_order);
        look_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuccessfulPaymentActivity.this, AllOrdersActivity.class);
                // itemIdNum "0" is passed to AllOrdersActivity. finish() then removes this screen,
                // so Back does not return to it.
                intent.putExtra("itemIdNum", "0");
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Both callbacks dismiss the shared progress dialog, although this method does not show one
     * itself.
     */
    private void HomeRecyclerViewInterface() {
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("device_id", deviceid);
        builder.addParams("user_token", usertoken);
        builder.url("https://mapi.shop.example/index/guessLike")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //关闭进度条
                        ProgressDialogManager.getInstance().dissmiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //关闭进度条
                        ProgressDialogManager.getInstance().dissmiss();
                        Logger.d("response-22--猜你喜欢>>:" + response);
                        try {
                            if (!"".equals(response)) {
                                homeRecycleViewBean = GsonQuick.toObject(response, NewHomeRecycleViewBean.class);
                                // The grid is filled only when the msg is the success message and
                                // the list holds at least one product; otherwise it stays empty.
                                if ("请求成功".equals(homeRecycleViewBean.getMsg()) && homeRecycleViewBean.getData().getList().size() >= 1) {
                                    list = homeRecycleViewBean.getData().getList();
                                    // allList is never cleared. That is fine because the request
                                    // runs once per screen, from initView.
                                    allList.addAll(list);
                                    //数据适配器
                                    adapter = new HomervAdapter(context, allList);
                                    rv.setAdapter(adapter);
                                }
                            }
                        } catch (Exception e) {
                            ToastUtils.showToast(R.string.data_exception_string);
                        }
                    }
                });
    }

}
