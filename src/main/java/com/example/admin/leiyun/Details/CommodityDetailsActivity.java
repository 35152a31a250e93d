/*
 * Shows one goods item and lets the user pick a spec and a quantity before adding it to the cart
 * or buying it. onCreate reads the goods key and the login's device id and token, registers the
 * spec receiver, then loads the details. The reply fills the name, picture and spec grid, and it
 * selects the spec whose goods_sku equals the item's own. Spec picks arrive later as broadcasts.
 * setSpec keeps the chosen spec in one field that both the cart and buy actions read, so neither
 * acts until a spec has been set.
 */
package com.example.admin.leiyun.Details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.Details.Bean.CommodityDetailsBean;
import com.example.admin.leiyun.Details.adapter.ShoppingCartFiveAdapter;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.example.admin.leiyun.utils.ToastUtils;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.GetBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The goods page, opened with extra "goodid" (a goods_sku, its goods id or an spu): picture, name,
 * price and stock of the chosen spec; add to cart or buy now.
 */
public class CommodityDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView goods_iv;
    private TextView goods_name_tv;
    private TextView goods_price_tv;
    private TextView goods_stock_tv;
    private TextView goods_num_tv;
    private GridView spec_gv;
    private String goodid;
    private String deviceid;
    private String usertoken;
    /**
     * Starts at 1 and the reduce button keeps it at 1 or more; the add button has no upper bound.
     */
    private int quantity = 1;
    private CommodityDetailsBean commodityDetailsBean;
    /**
     * Null until a spec is selected; add-to-cart and buy-now both do nothing while it is null.
     */
    private CommodityDetailsBean.DataBean.SpecListBean spec;
    /**
     * Spec names in the reply's order, handed to the grid adapter.
     */
    private List<String> specNames = new ArrayList<>();

    private BroadcastReceiver specReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The chosen spec arrives by name, so each spec whose spec_name equals it is applied
            // in turn; with duplicate names the last match stays selected.
            String name = intent.getStringExtra("currentPositionFive");
            for (CommodityDetailsBean.DataBean.SpecListBean bean : commodityDetailsBean.getData().getSpec_list()) {
                if (bean.getSpec_name().equals(name)) {
                    setSpec(bean);
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commodity_details_acty);
        // Null when the extra is absent; it is sent as goods_sku in the detail request.
        goodid = getIntent().getStringExtra("goodid");
        UserLoginBean userLoginBean = BaseApplication.getInstance().getUserVO();
        // Without a logged-in user the device id and token stay null.
        if (userLoginBean != null) {
            deviceid = userLoginBean.getData().getDevice_id();
            usertoken = userLoginBean.getData().getUser_token();
        }
        goods_iv = (ImageView) findViewById(R.id.goods_iv);
        goods_name_tv = (TextView) findViewById(R.id.goods_name_tv);
        goods_price_tv = (TextView) findViewById(R.id.goods_price_tv);
        goods_stock_tv = (TextView) findViewById(R.id.goods_stock_tv);
        goods_num_tv = (TextView) findViewById(R.id.goods_num_tv);
        spec_gv = (GridView) findViewById(R.id.spec_gv);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.reduce_btn).setOnClickListener(this);
        findViewById(R.id.add_btn).setOnClickListener(this);
        findViewById(R.id.add_cart_btn).setOnClickListener(this);
        findViewById(R.id.buy_now_btn).setOnClickListener(this);
        // Spec picks come back as broadcasts with this action, carrying the spec name in extra
        // currentPositionFive; onDestroy unregisters the same receiver.
        registerReceiver(specReceiver, new IntentFilter("SHOPPINGCART_COLORADAPTER_SEND_SHOPPINGCART_RECORD_COLOR_FIVE"));
        goodsInfo();
    }

    /**
     * 商品详情
     */
    private void goodsInfo() {
        // The wait dialog is dismissed in both callbacks, on error and on any reply.
        ProgressDialogManager.getInstance().showWait(this, "正在加载...");
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("device_id", deviceid);
        builder.addParams("user_token", usertoken);
        builder.addParams("goods_sku", goodid);
        builder.url("https://mapi.shop.example/goods/goodsDetail").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Logger.d("response-22-商品详情-报错>>:" + e);
                ToastUtils.showToast(R.string.network_error);
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Logger.d("response-22-商品详情>>:" + response);
                commodityDetailsBean = GsonQuick.toObject(response, CommodityDetailsBean.class);
                // A code other than 200 puts the server message in the name field and stops,
                // leaving spec null and the spec grid empty.
                if (commodityDetailsBean.getCode() != 200) {
                    goods_name_tv.setText(commodityDetailsBean.getMsg());
                    ToastUtils.showToast(commodityDetailsBean.getMsg());
                    return;
                }
                goods_name_tv.setText(commodityDetailsBean.getData().getGoods_name());
                Glide.with(context).load(commodityDetailsBean.getData().getGoods_image()).into(goods_iv);
                // Cleared first so a repeated load does not append the names twice.
                specNames.clear();
                for (CommodityDetailsBean.DataBean.SpecListBean bean : commodityDetailsBean.getData().getSpec_list()) {
                    specNames.add(bean.getSpec_name());
                    // Preselects the spec whose goods_sku equals the item's own; if none matches,
                    // price and stock stay unset and spec stays null.
                    if (bean.getGoods_sku().equals(commodityDetailsBean.getData().getGoods_sku())) {
                        setSpec(bean);
                    }
                }
                // Each successful load builds a new adapter over the same specNames list.
                spec_gv.setAdapter(new ShoppingCartFiveAdapter(context, specNames, spec_gv));
            }
        });
    }

    /**
     * Stores the spec for the cart and buy actions and shows its price, and its name with stock;
     * e.g. a spec at 9.90 with storage 5 shows ￥9.90 and a stock line ending in 库存5件.
     */
    private void setSpec(CommodityDetailsBean.DataBean.SpecListBean bean) {
        spec = bean;
        goods_price_tv.setText("￥" + bean.getGoods_price());
        goods_stock_tv.setText("已选：" + bean.getSpec_name() + "  库存" + bean.getGoods_storage() + "件");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.reduce_btn:
                // At 1, a tap on reduce keeps the value at 1 and only rewrites the label.
                if (quantity > 1) {
                    quantity--;
                }
                goods_num_tv.setText(quantity + "");
                break;
            case R.id.add_btn:
                quantity++;
                goods_num_tv.setText(quantity + "");
                break;
            case R.id.add_cart_btn:
                if (spec != null) {
                    AddToCartInfo(spec.getGoods_sku());
                }
                break;
            case R.id.buy_now_btn:
                if (spec != null) {
                    // Buy-now passes three extras to the order page: the spec's goods_sku as
                    // sku_id, the quantity as a string and the item's goods_id.
                    Intent intent = new Intent(context, OrderDetailsActivity.class);
                    intent.putExtra("sku_id", spec.getGoods_sku());
                    intent.putExtra("quantity", quantity + "");
                    intent.putExtra("goods_id", commodityDetailsBean.getData().getGoods_id());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 加入购物车; sku is the goods id: the first 12 characters of goods_sku when it starts with "ZY", else the first 10.
     */
    private void AddToCartInfo(String goods_sku) {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", deviceid);
        map.put("user_token", usertoken);
        // Trace: ZY1234567890AB starts with ZY, so sku is its first 12 characters, ZY1234567890;
        // 1234567890-2 gives its first 10, 1234567890. A goods_sku shorter than the cut length
        // throws StringIndexOutOfBoundsException here.
        map.put("sku", goods_sku.substring(0, goods_sku.startsWith("ZY") ? 12 : 10));
        map.put("quantity", quantity + "");
        map.put("goods_sku", goods_sku);
        post(map, "https://mapi.shop.example/Cart/addCart", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(R.string.network_error);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("response-22-加入购物车>>:" + response);
                // The toast shows the server's msg whatever the outcome, and no local state
                // changes after an add.
                ToastUtils.showToast(JSONObject.parseObject(response).getString("msg"));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver does not outlive the page.
        unregisterReceiver(specReceiver);
    }
}
