/*
 * Shows the member's cart grouped by store and reloads it from the server each time the screen
 * resumes. The reply fills `list`, which CartAdapter also draws, and `savedNum`, which records
 * each line's server quantity. After a −/+ in a store, each goods row whose quantity differs from
 * `savedNum` is sent to editCart, and a refusal restores the saved number. countMoney recomputes
 * the total of the checked goods rows after every change. Deletions arrive as a broadcast of
 * comma-separated cart ids for delCart, while settle joins the checked ids and opens
 * OrderDetailsActivity.
 */
package com.example.admin.leiyun.ShoppingCart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.Details.OrderDetailsActivity;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.ShoppingCart.adapter.CartAdapter;
import com.example.admin.leiyun.ShoppingCart.bean.ShoppingCartBean;
import com.example.admin.leiyun.ShoppingCart.itemclick.OnItemMoneyClickListener;
import com.example.admin.leiyun.ShoppingCart.itemclick.OnViewItemClickListener;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.example.admin.leiyun.utils.StringUtil;
import com.example.admin.leiyun.utils.ToastUtils;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The member's cart (Cart/cart) by store: check stores and goods, −/+ (saved with Cart/editCart),
 * delete the checked rows (Cart/delCart) and settle the checked rows.
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView cart_rv;
    private TextView total_tv;
    private TextView empty_tv;
    private CartAdapter cartAdapter;
    /**
     * Handed to CartAdapter at construction and only ever cleared and refilled, never reassigned,
     * so the adapter and this screen keep working on the same list object.
     */
    private List<ShoppingCartBean.DataBean.CartListBean> list = new ArrayList<>();
    /**
     * The quantity of each cart line as the server holds it, by cart_id.
     */
    private Map<Integer, Integer> savedNum = new HashMap<>();
    /**
     * deviceid and usertoken are read once in onCreate and stay null when BaseApplication holds no
     * signed-in member; they are sent as they are with every request.
     */
    private String deviceid;
    private String usertoken;

    /**
     * Expects the "deletedList" extra to be the comma-separated cart ids and passes it to delCart
     * unchanged. It is registered in onCreate and unregistered in onDestroy, so it also hears
     * deletions while the screen is paused.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            delCart(intent.getStringExtra("deletedList"));
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_cart_acty);
        UserLoginBean userLoginBean = BaseApplication.getInstance().getUserVO();
        if (userLoginBean != null) {
            deviceid = userLoginBean.getData().getDevice_id();
            usertoken = userLoginBean.getData().getUser_token();
        }
        total_tv = (TextView) findViewById(R.id.total_tv);
        empty_tv = (TextView) findViewById(R.id.empty_tv);
        cart_rv = (RecyclerView) findViewById(R.id.cart_rv);
        cart_rv.setLayoutManager(new LinearLayoutManager(this));
        cartAdapter = new CartAdapter(this, list);
        cart_rv.setAdapter(cartAdapter);
        // A store's check sets the store and each of its goods rows to the same state. position
        // indexes `list`, the stores, not the goods rows.
        cartAdapter.setOnItemClickListener(new OnViewItemClickListener() {
            @Override
            public void onItemClick(boolean ischeck, View v, int position) {
                list.get(position).setIscheck(ischeck);
                for (ShoppingCartBean.DataBean.CartListBean.ListBean bean : list.get(position).getList()) {
                    bean.setIscheck(ischeck);
                }
                cartAdapter.notifyDataSetChanged();
                countMoney();
            }
        });
        // Only rows whose goods_num differs from the server's number are sent. For example, if
        // savedNum holds 3 for cart 17 and the row now holds 4, editCart sends quantity 4, while a
        // row that still matches sends nothing.
        cartAdapter.setOnItemMoneyClickListener(new OnItemMoneyClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                for (ShoppingCartBean.DataBean.CartListBean.ListBean bean : list.get(position).getList()) {
                    if (bean.getGoods_num() != savedNum.get(bean.getCart_id())) {
                        editCart(bean);
                    }
                }
                cartAdapter.notifyDataSetChanged();
                countMoney();
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        findViewById(R.id.settle_btn).setOnClickListener(this);
        // Registered through the context, not LocalBroadcastManager, so it hears global broadcasts
        // with this action.
        registerReceiver(deleteReceiver, new IntentFilter("COMMODITY_ID_TO_BE_DELETED"));
    }

    /**
     * Loads the cart whenever the screen comes to the front, so that it shows what the server holds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so this is the first load as well as the refresh after
        // returning from another screen.
        shoppingCartInfo();
    }

    /*
     * 我的购物车信息
     */
    private void shoppingCartInfo() {
        // The wait dialog is dismissed in both callbacks, so it closes whether the request fails
        // or succeeds.
        ProgressDialogManager.getInstance().showWait(this, "正在加载...");
        OkHttpUtils.get().url("https://api.shop.example/Cart/cart")
                .addParams("device_id", deviceid)
                .addParams("user_token", usertoken)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                ToastUtils.showToast(R.string.network_error);
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Logger.d("response-22-购物车列表>>:" + response);
                ShoppingCartBean shoppingCartBean = GsonQuick.toObject(response, ShoppingCartBean.class);
                // On a non-200 code the message is shown and the current list, savedNum and total
                // are kept.
                if (shoppingCartBean.getCode() != 200) {
                    ToastUtils.showToast(shoppingCartBean.getMsg());
                    return;
                }
                // `list` is refilled in place to keep the adapter's reference. savedNum is rebuilt
                // from scratch so that ids of lines no longer in the cart drop out. The beans are
                // new objects, so checks set on the old ones do not carry over.
                list.clear();
                list.addAll(shoppingCartBean.getData().getCart_list());
                savedNum.clear();
                for (ShoppingCartBean.DataBean.CartListBean store : list) {
                    for (ShoppingCartBean.DataBean.CartListBean.ListBean bean : store.getList()) {
                        savedNum.put(bean.getCart_id(), bean.getGoods_num());
                    }
                }
                cartAdapter.notifyDataSetChanged();
                countMoney();
            }
        });
    }

    /**
     * Shows the total of the checked rows.
     */
    private void countMoney() {
        // goods_price is text parsed with Double.parseDouble, and only checked goods rows count.
        // For example, checked rows "12.50" × 3 and "8" × 1 give 45.5. The empty view follows
        // whether there are any stores, not any goods.
        double total = 0;
        for (ShoppingCartBean.DataBean.CartListBean store : list) {
            for (ShoppingCartBean.DataBean.CartListBean.ListBean bean : store.getList()) {
                if (bean.ischeck()) {
                    total += Double.parseDouble(bean.getGoods_price()) * bean.getGoods_num();
                }
            }
        }
        total_tv.setText("合计:￥" + StringUtil.formatDouble(total));
        empty_tv.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Saves a changed quantity; a refusal puts the saved one back.
     */
    private void editCart(final ShoppingCartBean.DataBean.CartListBean.ListBean bean) {
        // num is captured when the request is sent, so a success records the quantity that was
        // actually sent. A network error restores nothing: the row keeps its unsaved number, which
        // still differs from savedNum and is resent on the next −/+ in that store.
        final int num = bean.getGoods_num();
        OkHttpUtils.get().url("https://mapi.shop.example/Cart/editCart")
                .addParams("device_id", deviceid)
                .addParams("user_token", usertoken)
                .addParams("cart_id", bean.getCart_id() + "")
                .addParams("quantity", num + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(R.string.network_error);
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                // With fastjson, getIntValue gives 0 when "code" is missing, so such a reply is
                // handled as a refusal and rolled back to the last confirmed quantity.
                if (200 == jsonObject.getIntValue("code")) {
                    savedNum.put(bean.getCart_id(), num);
                } else {
                    ToastUtils.showToast(jsonObject.getString("msg"));
                    bean.setGoods_num(savedNum.get(bean.getCart_id()));
                    cartAdapter.notifyDataSetChanged();
                    countMoney();
                }
            }
        });
    }

    /**
     * Removes the cart lines cart_ids (comma-separated) on the server.
     */
    private void delCart(String cart_ids) {
        OkHttpUtils.get().url("https://mapi.shop.example/Cart/delCart")
                .addParams("device_id", deviceid)
                .addParams("user_token", usertoken)
                .addParams("cart_id", cart_ids)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(R.string.network_error);
            }

            @Override
            public void onResponse(String response, int id) {
                // The server's message is shown either way. Only a refusal reloads the whole cart
                // so the screen matches the server again; a success reloads nothing.
                JSONObject jsonObject = JSONObject.parseObject(response);
                ToastUtils.showToast(jsonObject.getString("msg"));
                if (200 != jsonObject.getIntValue("code")) {
                    shoppingCartInfo();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.delete_btn:
                // removeChecked works on the adapter's copy of the rows; countMoney afterwards
                // updates the total and the empty view.
                cartAdapter.removeChecked();
                // removeChecked leaves the rows below a removed store bound to their old positions
                cartAdapter.notifyDataSetChanged();
                countMoney();
                break;
            case R.id.settle_btn:
                // Collects ids of checked goods rows in store order, then row order. For example,
                // checked carts 17 and 23 give the extra "17,23". With nothing checked, a toast is
                // shown and no screen opens.
                ArrayList<String> ids = new ArrayList<>();
                for (ShoppingCartBean.DataBean.CartListBean store : list) {
                    for (ShoppingCartBean.DataBean.CartListBean.ListBean bean : store.getList()) {
                        if (bean.ischeck()) {
                            ids.add(bean.getCart_id() + "");
                        }
                    }
                }
                if (ids.isEmpty()) {
                    ToastUtils.showToast("亲，请选择好宝贝再结算哦！");
                } else {
                    Intent intent = new Intent(context, OrderDetailsActivity.class);
                    intent.putExtra("cart_id", listToString1(ids));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Joins the ids with ",".
     */
    public static String listToString1(List<String> list) {
        // A comma is added before every piece once something has been written, so ["17","23"]
        // gives "17,23" and an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            sb.append(sb.length() > 0 ? "," : "").append(s);
        }
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(deleteReceiver);
    }
}
