/*
 * Shows the member's balance and two record tabs, and opens the recharge screen. onCreate reads
 * device_id and user_token from the stored login once. Every onResume then sends them in a GET for
 * the member profile and writes available_predeposit into balance_tv. Each onResume also builds
 * fresh tab pages, so both record lists load again, while the tab the user had chosen is kept. A
 * reply counts as success only when its msg is exactly 请求成功; any other msg is shown as a toast.
 */
package com.example.admin.leiyun.MyMall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.MyMall.fragment.RechargeBalanceFragment;
import com.example.admin.leiyun.MyMall.fragment.RechargeFragment;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.adapter.LiveFragmentAdapter;
import com.example.admin.leiyun.utils.ToastUtils;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

/**
 * 我的余额: the member's balance, 充值 (VoucherCenterActivity), and the tabs 余额明细 and 充值明细.
 * The balance and both lists are loaded again each time the screen comes back, e.g. after a recharge.
 */
public class MyBalanceActivity extends BaseActivity {

    private Button back_btn, recharge_btn;
    private TextView balance_tv;
    private TabLayout tab_layout;
    private ViewPager view_pager;
    /**
     * Passed as the dark argument of setAndroidNativeLightStatusBar; it is true here and is not
     * changed in this class.
     */
    private boolean seet = true;
    private UserLoginBean userLoginBean;
    /**
     * Read once in onCreate, so a login made later is only picked up when the screen is created
     * again.
     */
    private String deviceid, usertoken;
    /**
     * Tab captions in page order: the first goes with RechargeBalanceFragment, the second with
     * RechargeFragment.
     */
    private String[] titles = {"余额明细", "充值明细"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_balance_acty);
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this, seet);
        userLoginBean = BaseApplication.getInstance().getUserVO();
        // When no login is stored the block is skipped and both session values stay null, and
        // BalanceInfo still sends them.
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            deviceid = userLoginBean.getData().getDevice_id();
            usertoken = userLoginBean.getData().getUser_token();
        }
        initView();
    }

    private void initView() {
        balance_tv = (TextView) findViewById(R.id.balance_tv);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recharge_btn = (Button) findViewById(R.id.recharge_btn);
        recharge_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, VoucherCenterActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        BalanceInfo();
        // New pages, so both lists ask the server again; the chosen tab stays.
        int current = view_pager.getCurrentItem();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new RechargeBalanceFragment());
        fragments.add(new RechargeFragment());
        // A new adapter with new fragment instances replaces the old pages. Calling
        // setupWithViewPager after it makes the tabs rebuild from this adapter.
        view_pager.setAdapter(new LiveFragmentAdapter(getSupportFragmentManager(), fragments, titles));
        tab_layout.setupWithViewPager(view_pager);
        // On the first resume getCurrentItem is 0, so the first tab opens. Later resumes restore
        // the tab the user was on, e.g. 1 for 充值明细.
        view_pager.setCurrentItem(current);
    }

    /**
     * 账户余额 (available_predeposit of the member's profile)
     */
    private void BalanceInfo() {
        // Asynchronous GET. The result only arrives in the callback, so balance_tv keeps its
        // previous text until then.
        OkHttpUtils.get()
                .addParams("device_id", deviceid)
                .addParams("user_token", usertoken)
                .url("https://api.mall.example/Member/gerUserInfo")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("response-error", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("response-22-余额->>>", response);
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            // The code field is not read; success is decided by the msg text
                            // alone.
                            if ("请求成功".equals(jsonObject.getString("msg"))) {
                                // Shows the amount string unchanged after a yuan sign, e.g.
                                // "12.50" becomes ￥12.50.
                                balance_tv.setText("￥" + jsonObject.getJSONObject("data").getString("available_predeposit"));
                            } else {
                                ToastUtils.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            // A reply that is not JSON, or has no data object, ends here with the
                            // generic data-error toast.
                            e.printStackTrace();
                            ToastUtils.showToast(R.string.data_exception_string);
                        }
                    }
                });
    }

    /**
     * Replaces the window's system UI flags. Both branches lay content out behind the status bar;
     * dark=true adds the light-status-bar flag, so the status icons are drawn dark on API 23 and
     * up.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
