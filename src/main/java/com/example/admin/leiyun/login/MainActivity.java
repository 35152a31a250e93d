package com.example.admin.leiyun.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.MyMall.AccountSecurityActivity;
import com.example.admin.leiyun.MyMall.ArrivalNoticeActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.Bean.UserPersonalInfoBean;
import com.example.admin.leiyun.MyMall.AvailableIntegralActivity;
import com.example.admin.leiyun.MyMall.InvoiceActivity;
import com.example.admin.leiyun.MyMall.MyTracksActivity;
import com.example.admin.leiyun.MyMall.PersonalActivity;
import com.example.admin.leiyun.MyMall.collectionActivity;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.ShoppingCart.ShoppingCartActivity;
import com.example.admin.leiyun.utils.GsonQuick;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * The app's main screen: one entry per top-level screen, grouped as 首页 / 分类 / 购物车 / 我的.
 */
public class MainActivity extends BaseActivity {

    private LinearLayout home_llyt;
    private LinearLayout class_llyt;
    private LinearLayout cart_llyt;
    private LinearLayout mine_llyt;
    /**
     * Reloads the member's profile when PersonalActivity has saved it.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadUserInfo();
        }
    };

    /**
     * The "shopcart" action sent by the screens that have just added to the cart opens the cart.
     */
    private BroadcastReceiver shopcartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openCart(intent);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_acty);
        home_llyt = (LinearLayout) findViewById(R.id.home_llyt);
        class_llyt = (LinearLayout) findViewById(R.id.class_llyt);
        cart_llyt = (LinearLayout) findViewById(R.id.cart_llyt);
        mine_llyt = (LinearLayout) findViewById(R.id.mine_llyt);

        addEntry(mine_llyt, "可用积分", new Intent(context, AvailableIntegralActivity.class));
        addEntry(mine_llyt, "WebSocket测试", new Intent(context, InvoiceActivity.class));
        addEntry(mine_llyt, "个人资料", new Intent(context, PersonalActivity.class));
        addEntry(mine_llyt, "账户安全", new Intent(context, AccountSecurityActivity.class));
        addEntry(mine_llyt, "我的收藏", new Intent(context, collectionActivity.class));
        addEntry(mine_llyt, "我的足迹", new Intent(context, MyTracksActivity.class));
        addEntry(mine_llyt, "常购清单", new Intent(context, ArrivalNoticeActivity.class));
        addEntry(cart_llyt, "购物车", new Intent(context, ShoppingCartActivity.class));
        LocalBroadcastManager.getInstance(this).registerReceiver(shopcartReceiver, new IntentFilter("shopcart"));
        openCart(getIntent());

        registerReceiver(updateReceiver, new IntentFilter("updataui"));
        loadUserInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openCart(intent);
    }

    private void openCart(Intent intent) {
        if ("shopcart".equals(intent.getAction())) {
            startActivity(new Intent(context, ShoppingCartActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(shopcartReceiver);
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    /**
     * Loads the signed-in member's profile into BaseApplication, where other screens read it.
     */
    private void loadUserInfo() {
        UserLoginBean userLoginBean = BaseApplication.getInstance().getUserVO();
        if (userLoginBean == null) {
            return;
        }
        OkHttpUtils.get().url("https://api.mall.example/Member/gerUserInfo")
                .addParams("device_id", userLoginBean.getData().getDevice_id())
                .addParams("user_token", userLoginBean.getData().getUser_token())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    UserPersonalInfoBean userPersonalInfoBean = GsonQuick.toObject(response, UserPersonalInfoBean.class);
                    if ("请求成功".equals(userPersonalInfoBean.getMsg())) {
                        BaseApplication.getInstance().setUserPersonalInfoBean(userPersonalInfoBean);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Adds a row to group that starts intent when tapped.
     */
    private void addEntry(LinearLayout group, String title, final Intent intent) {
        TextView entry = (TextView) getLayoutInflater().inflate(R.layout.item_main_entry, group, false);
        entry.setText(title);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
        group.addView(entry);
    }
}
