/*
 * Shows the user's browsed goods with name, price and image, an optional selection checkbox, and a
 * repurchase button that adds the item to the cart. The checkbox appears only when the item's
 * actionBarEditor flag is set, and ticking it flips the choosed flag directly on the bean.
 * Repurchase reads the logged-in user's device id and token, derives a short sku from goods_sku,
 * and sends both through post to the cart endpoint. On success a toast is shown, then a local
 * broadcast goes out and MainActivity is started with the shopcart action.
 */
package com.example.admin.leiyun.MyMall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.MyMall.bean.MyTrancksBean;
import com.example.admin.leiyun.MyMall.bean.OrderListBean;
import com.example.admin.leiyun.R;
import android.support.v4.content.LocalBroadcastManager;
import com.example.admin.leiyun.login.MainActivity;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.PostFormBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的足迹
 */

public class MyTracksAdapter extends RecyclerView.Adapter<MyTracksAdapter.myViewHodler> {
    private Context context;
    /**
     * The caller's list, held by reference; removeData and the flag changes on its beans act on it
     * directly.
     */
    private ArrayList<MyTrancksBean.DataBean.ListBean> list;
    private BottomSheetDialog dialog;
    private AllOrdersAdapter.OnItemClickListener onItemClickListener;

    private UserLoginBean userLoginBean;
    /**
     * Filled on each repurchase click from the current user. When no user is available they keep
     * the values from the last click, or stay null before any click.
     */
    private String device_id, user_token;
    private String sku;


    public MyTracksAdapter(Context context, ArrayList<MyTrancksBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public myViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_tracks, parent, false);
        return new myViewHodler(view);
    }

    private Map<Integer, Boolean> checkStatus;

    @Override
    public void onBindViewHolder(final myViewHodler hodler, final int position) {

        // Each bind rebuilds this map from scratch, putting false for every index 0..size-1, so
        // nothing carries over from earlier binds.
        checkStatus = new HashMap<Integer, Boolean>();
        for (int i = 0; i < list.size(); i++) {
            checkStatus.put(i, false);
        }
        final MyTrancksBean.DataBean.ListBean dataBean = list.get(position);
        hodler.goods_name.setText(dataBean.getGoods_name());
        hodler.goods_price.setText("￥" + dataBean.getGoods_price());
        Glide.with(context).load(dataBean.getGoods_image()).into(hodler.goods_image);

        // The editor flag decides visibility on every bind, so a recycled row takes the current
        // item's mode.
        if (!dataBean.isActionBarEditor()) {
            hodler.storeCheckBox.setVisibility(View.GONE);
        } else if (dataBean.isActionBarEditor()) {
            hodler.storeCheckBox.setVisibility(View.VISIBLE);
        }
        hodler.storeCheckBox.setChecked(dataBean.isChoosed()); // a recycled row shows its own item's tick

        hodler.storeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox toggles its own checked state on click, and this flips choosed on
                // the bean to match, so a later rebind through setChecked shows the same value.
                if (dataBean.isChoosed()) {
                    dataBean.setChoosed(false);
                } else
                    dataBean.setChoosed(true);
            }
        });

        hodler.repurchase_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userLoginBean = BaseApplication.getInstance().getUserVO();
                if (!"".equals(userLoginBean) && userLoginBean != null) {
                    device_id = userLoginBean.getData().getDevice_id();
                    user_token = userLoginBean.getData().getUser_token();
                }

                // position is captured at bind time; the full refresh in removeData rebinds rows,
                // so the captured index keeps following the list.
                String goods_sku = list.get(position).getGoods_sku();
                // goods_sku must have at least 12 characters when it starts with ZY and at least
                // 10 otherwise. For example, ZY0000000001AB gives ZY0000000001, and AB12345678XY
                // gives AB12345678.
                if ("ZY".equals(goods_sku.substring(0, 2))) {
                    sku = goods_sku.substring(0, 12);
                } else
                    sku = goods_sku.substring(0, 10);

                AddToCartInfo(sku, 1, list.get(position).getGoods_sku());
            }
        });
    }

    //删除的方法
    public void removeData(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(AllOrdersAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //请求网络再次购买
    private void AddToCartInfo(String sku, int quantity, String goods_sku) {

        // Form fields are the user credentials, the truncated sku, the quantity as text (1 becomes
        // "1") and the full goods_sku alongside it.
        Map<String, String> map = new HashMap<String, String>();
        map.put("device_id", device_id);
        map.put("user_token", user_token);
        map.put("sku", sku);
        map.put("quantity", quantity + "");
        map.put("goods_sku", goods_sku);

        post(map, "https://mapi.shop.example/Cart/addCart", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both callbacks dismiss the shared progress dialog before anything else, so it
                // closes whether the request fails or succeeds.
                ProgressDialogManager.getInstance().dissmiss();
                Log.e("response-error", e.getMessage() + "");
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.d("response-22-再次购物车->>>", response);

                try {
                    // An empty body is ignored. A body that is not JSON, or whose code is not
                    // numeric, throws and is caught below, so no toast appears.
                    if (!"".equals(response)) {
                        JSONObject object = JSONObject.parseObject(response);

                        // code arrives as a string and only 200 counts as success; any other value
                        // shows the server's msg text.
                        if (200 == Integer.parseInt(object.getString("code"))) {
                            Toast.makeText(context, "已加入购物车", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setAction("shopcart");//设置事件标记
                            // The same intent is first sent as a local broadcast to receivers
                            // registered for the shopcart action, then used to start MainActivity.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            context.startActivity(intent);

                        } else {
                            Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a form POST through OkHttpUtils with the given fields, and a null map sends no
     * parameters. The request is tagged with this adapter, and the callback handles the response.
     */
    public void post(Map<String, String> map, String url, StringCallback callback) {
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(url);
        if (map != null) {
            builder.params(map);
            // only the keys are logged, the values include the user token
            Logger.d("response-params:" + map.keySet());
        }
        builder.tag(this).build().execute(callback);
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, OrderListBean.DataBean.ListBean orderListBean);
    }

    class myViewHodler extends RecyclerView.ViewHolder {

        private CheckBox storeCheckBox;//复选框
        private ImageView goods_image;//商品图片
        private TextView goods_name;//商品名称
        private TextView goods_price;//商品价格
        private TextView goods_number;//商品数量
        private TextView repurchase_tv;//再次购买

        public myViewHodler(View itemView) {
            super(itemView);
            storeCheckBox = itemView.findViewById(R.id.single_checkBox);
            goods_image = itemView.findViewById(R.id.goods_image);
            goods_name = itemView.findViewById(R.id.goods_name);
            goods_price = itemView.findViewById(R.id.goods_price);
            repurchase_tv = itemView.findViewById(R.id.repurchase_tv);
        }
    }


}
