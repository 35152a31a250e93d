/*
 * Builds the main screen's four groups from fixed title and Intent pairs. Each entry starts its
 * screen when tapped. It also loads the member profile, checks for an app update, and fills two
 * lists from the server: the word-of-mouth floors and the category tree. The cart opens from its
 * entry, from a launch or new Intent with action "shopcart", or from a local "shopcart" broadcast.
 * Both receivers are registered in onCreate and unregistered in onDestroy.
 */
package com.example.admin.leiyun.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.MyMall.AfterSaleRefundActivity;
import com.example.admin.leiyun.MyMall.AccountSecurityActivity;
import com.example.admin.leiyun.MyMall.ArrivalNoticeActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.Bean.UserPersonalInfoBean;
import com.example.admin.leiyun.HomePage.bean.AppVersionBean;
import com.example.admin.leiyun.MyMall.AllOrdersActivity;
import com.example.admin.leiyun.ClassIfication.adapter.ShopcartAdapter;
import com.example.admin.leiyun.ClassIfication.bean.ClassRightBean;
import com.example.admin.leiyun.HomePage.GoodGoodsActivity;
import com.example.admin.leiyun.HomePage.GoodmanHoardingActivity;
import com.example.admin.leiyun.HomePage.OfficeGoodiesActivity;
import com.example.admin.leiyun.HomePage.ParentingActivity;
import com.example.admin.leiyun.HomePage.PopularityListActivity;
import com.example.admin.leiyun.HomePage.SearchActivity;
import com.example.admin.leiyun.HomePage.TestRecreationalSnacksActivity;
import com.example.admin.leiyun.HomePage.WelfareMallActivity;
import com.example.admin.leiyun.HomePage.adapter.kbFragmentAdapter;
import com.example.admin.leiyun.HomePage.bean.WordMouthSelectionBean;
import com.example.admin.leiyun.HomePage.utils.MySelfRecycleView;
import com.example.admin.leiyun.MyMall.AvailableIntegralActivity;
import com.example.admin.leiyun.MyMall.FeedbackActivity;
import com.example.admin.leiyun.MyMall.InvoiceActivity;
import com.example.admin.leiyun.MyMall.MessageCenterActivity;
import com.example.admin.leiyun.MyMall.MyBalanceActivity;
import com.example.admin.leiyun.MyMall.MyTracksActivity;
import com.example.admin.leiyun.MyMall.PersonalActivity;
import com.example.admin.leiyun.MyMall.collectionActivity;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.service.UpdateService;
import com.example.admin.leiyun.ShoppingCart.ShoppingCartActivity;
import com.example.admin.leiyun.utils.GsonQuick;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The app's main screen: one entry per top-level screen, grouped as 首页 / 分类 / 购物车 / 我的.
 */
public class MainActivity extends BaseActivity {

    private LinearLayout home_llyt;
    private LinearLayout class_llyt;
    private LinearLayout cart_llyt;
    private LinearLayout mine_llyt;
    private MySelfRecycleView kb_rv;         //口碑甄选楼层
    private MySelfRecycleView class_tree_rv; //分类树
    /**
     * Reloads the member's profile when PersonalActivity has saved it or a password has been set.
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
        kb_rv = (MySelfRecycleView) findViewById(R.id.kb_rv);
        class_tree_rv = (MySelfRecycleView) findViewById(R.id.class_tree_rv);

        // Each Intent is built once here and reused for every tap on its entry.
        addEntry(home_llyt, "搜索", new Intent(context, SearchActivity.class));
        addEntry(home_llyt, "人气榜", new Intent(context, PopularityListActivity.class));
        // channel fills at_id, bind_id and iconFlag. For example, 福利商城 gives WelfareMallActivity
        // with at_id "1", bind_id "1" and iconFlag "1", while the four entries that share
        // TestRecreationalSnacksActivity differ only in these values.
        addEntry(home_llyt, "福利商城", channel(WelfareMallActivity.class, "1", "1"));
        addEntry(home_llyt, "京东商城", channel(TestRecreationalSnacksActivity.class, "2", "2"));
        addEntry(home_llyt, "网易严选", channel(TestRecreationalSnacksActivity.class, "3", "3"));
        addEntry(home_llyt, "休闲零食", channel(TestRecreationalSnacksActivity.class, "4", "4"));
        addEntry(home_llyt, "生鲜优选", channel(TestRecreationalSnacksActivity.class, "6", "6"));
        addEntry(home_llyt, "办公好物", channel(OfficeGoodiesActivity.class, "7", "7"));
        addEntry(home_llyt, "亲子频道", channel(ParentingActivity.class, "8", "8"));
        // These two entries are built by hand: they carry no bind_id or iconFlag, and only 好物囤货
        // carries a title.
        addEntry(home_llyt, "好物囤货", new Intent(context, GoodmanHoardingActivity.class).putExtra("at_id", "9").putExtra("title", "好物囤货"));
        addEntry(home_llyt, "进口好货", new Intent(context, GoodGoodsActivity.class).putExtra("at_id", "10"));
        addEntry(mine_llyt, "可用积分", new Intent(context, AvailableIntegralActivity.class));
        addEntry(mine_llyt, "WebSocket测试", new Intent(context, InvoiceActivity.class));
        addEntry(mine_llyt, "消息中心", new Intent(context, MessageCenterActivity.class));
        addEntry(mine_llyt, "意见反馈", new Intent(context, FeedbackActivity.class));
        addEntry(mine_llyt, "我的余额", new Intent(context, MyBalanceActivity.class));
        addEntry(mine_llyt, "我的订单", new Intent(context, AllOrdersActivity.class));
        addEntry(mine_llyt, "个人资料", new Intent(context, PersonalActivity.class));
        addEntry(mine_llyt, "账户安全", new Intent(context, AccountSecurityActivity.class));
        addEntry(mine_llyt, "我的收藏", new Intent(context, collectionActivity.class));
        addEntry(mine_llyt, "我的足迹", new Intent(context, MyTracksActivity.class));
        addEntry(mine_llyt, "常购清单", new Intent(context, ArrivalNoticeActivity.class));
        addEntry(mine_llyt, "售后", new Intent(context, AfterSaleRefundActivity.class));
        addEntry(cart_llyt, "购物车", new Intent(context, ShoppingCartActivity.class));
        // Registered before the launch Intent is checked, so the cart can open both from that
        // Intent and from later local broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(shopcartReceiver, new IntentFilter("shopcart"));
        // Handles the Intent that created the activity, and onNewIntent handles one delivered to
        // the existing activity.
        openCart(getIntent());

        // Registered through the context, not LocalBroadcastManager, so it hears global "updataui"
        // broadcasts.
        registerReceiver(updateReceiver, new IntentFilter("updataui"));
        // These four requests are asynchronous and independent, so their replies can arrive in any
        // order.
        loadUserInfo();
        checkVersion();
        loadWordMouth();
        loadClassTree();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openCart(intent);
    }

    private void openCart(Intent intent) {
        // Only the action "shopcart" opens the cart. An Intent with no action fails equals and is
        // ignored.
        if ("shopcart".equals(intent.getAction())) {
            startActivity(new Intent(context, ShoppingCartActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Each receiver is unregistered through the same mechanism that registered it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(shopcartReceiver);
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    /**
     * Loads the signed-in member's profile into BaseApplication, where other screens read it.
     */
    private void loadUserInfo() {
        UserLoginBean userLoginBean = BaseApplication.getInstance().getUserVO();
        // With no signed-in member, no request is sent and any stored profile is left as it is.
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
                    // Success is judged by the message text, not a code, and only a successful
                    // reply replaces the stored profile. Parse errors are caught and logged.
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
     * Asks the server for the current version; when it offers a newer one, UpdateService downloads it.
     */
    private void checkVersion() {
        // Stays 0 if the package lookup fails, so the server is then asked with version_code "0".
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        OkHttpUtils.get()
                .addParams("version_code", "" + versionCode)
                .url("https://mapi.shop.example/Index/getAppVersion")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("response-error", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            AppVersionBean appVersionBean = GsonQuick.toObject(response, AppVersionBean.class);
                            // An update starts only when the reply has data and a non-empty url.
                            // The whole bean goes to UpdateService in the Intent.
                            if (appVersionBean.getData() != null && !TextUtils.isEmpty(appVersionBean.getData().getUrl())) {
                                Intent intent = new Intent(context, UpdateService.class);
                                intent.putExtra("appVersionBean", appVersionBean);
                                startService(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The 口碑 (word-of-mouth) channel page: its floors, flattened, in the home group.
     */
    private void loadWordMouth() {
        // When no member is signed in, device_id and user_token are sent as null.
        UserLoginBean userLoginBean = BaseApplication.getInstance().getUserVO();
        OkHttpUtils.get().url("https://mapi.mall.example/Thematic/getThematic")
                .addParams("device_id", userLoginBean == null ? null : userLoginBean.getData().getDevice_id())
                .addParams("user_token", userLoginBean == null ? null : userLoginBean.getData().getUser_token())
                .addParams("at_id", "kb")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    WordMouthSelectionBean bean = GsonQuick.toObject(response, WordMouthSelectionBean.class);
                    if (!"请求成功".equals(bean.getMsg())) {
                        show(bean.getMsg());
                        return;
                    }
                    // data.floor is a list of lists and is flattened in order. For example, [[a,
                    // b], [c]] becomes [a, b, c] in one list.
                    List<WordMouthSelectionBean.DataBean.FloorBean> floors = new ArrayList<>();
                    for (List<WordMouthSelectionBean.DataBean.FloorBean> floor : bean.getData().getFloor()) {
                        floors.addAll(floor);
                    }
                    // The layout manager and adapter are set only after a successful reply. Any
                    // parse failure shows data_exception_string instead.
                    kb_rv.setLayoutManager(new LinearLayoutManager(context));
                    kb_rv.setAdapter(new kbFragmentAdapter(context, floors));
                } catch (Exception e) {
                    show(getString(R.string.data_exception_string));
                }
            }
        });
    }

    /**
     * The category tree in the 分类 group; a child category opens SearchActivity with its goods.
     */
    private void loadClassTree() {
        OkHttpUtils.get().url("https://mapi.mall.example/Goods/goodsClass").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    ClassRightBean bean = GsonQuick.toObject(response, ClassRightBean.class);
                    // As in the other loads, success is the message "请求成功"; any other message is
                    // shown and the tree is not built.
                    if (!"请求成功".equals(bean.getMsg())) {
                        show(bean.getMsg());
                        return;
                    }
                    class_tree_rv.setLayoutManager(new LinearLayoutManager(context));
                    class_tree_rv.setAdapter(new ShopcartAdapter(context, bean.getData().getList()));
                } catch (Exception e) {
                    show(getString(R.string.data_exception_string));
                }
            }
        });
    }

    /**
     * A home channel screen for the channel page at_id, titled by iconFlag.
     */
    private Intent channel(Class<?> screen, String at_id, String iconFlag) {
        // bind_id is always "1". Only at_id and iconFlag differ between channels.
        return new Intent(context, screen).putExtra("at_id", at_id).putExtra("bind_id", "1").putExtra("iconFlag", iconFlag);
    }

    /**
     * Adds a row to group that starts intent when tapped.
     */
    private void addEntry(LinearLayout group, String title, final Intent intent) {
        // Inflated against the group for its layout params, without attaching. The cast expects
        // item_main_entry's root to be a TextView.
        TextView entry = (TextView) getLayoutInflater().inflate(R.layout.item_main_entry, group, false);
        entry.setText(title);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the same Intent instance on every tap.
                startActivity(intent);
            }
        });
        group.addView(entry);
    }
}
