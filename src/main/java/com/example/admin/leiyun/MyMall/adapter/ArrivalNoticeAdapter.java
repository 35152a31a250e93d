/*
 * Shows goods the user bought before in a RecyclerView. Each row has the name, price, purchase
 * count, image, a selection checkbox and a repurchase button. The checkbox's visibility and ticked
 * state come from flags on each bean, so that state lives in the list the caller passed in. The
 * repurchase button reads the logged-in user's device id and token and cuts a cart sku from the
 * goods sku, then posts an add-to-cart form. On a 200 code the adapter sends a local "shopcart"
 * broadcast and opens MainActivity with that same intent.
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
import com.example.admin.leiyun.MyMall.bean.ArrivalNoticeBean;
import com.example.admin.leiyun.MyMall.bean.OrderListBean;
import com.example.admin.leiyun.R;
import android.support.v4.content.LocalBroadcastManager;
import com.example.admin.leiyun.login.MainActivity;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.PostFormBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ArrivalNoticeAdapter extends RecyclerView.Adapter<ArrivalNoticeAdapter.myViewHodler>{
    /**
     * The repurchase click sets these before AddToCartInfo reads them, so they hold the values
     * from the latest click. If no user is found, device_id and user_token keep their earlier
     * values, which are null before the first successful read.
     */
    private String sku,device_id,user_token;
    private UserLoginBean userLoginBean;
    private Context context;
    /**
     * This is the caller's list object, not a copy, so removeData and the chosen flags change what
     * the caller sees.
     */
    private ArrayList<ArrivalNoticeBean.DataBeanX.DataBean> list;
    private BottomSheetDialog dialog;
    private AllOrdersAdapter.OnItemClickListener onItemClickListener;
    private Map<Integer, Boolean> checkStatus;
    public ArrivalNoticeAdapter(Context context, ArrayList<ArrivalNoticeBean.DataBeanX.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public myViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_arrival_list,
                parent, false);
        return new myViewHodler(view);
    }

    @Override
    public void onBindViewHolder(final myViewHodler hodler, final int position) {
        checkStatus = new HashMap<Integer, Boolean>();
        for(int i=0;i<list.size();i++){
            checkStatus.put(i, false);
        }
        final ArrivalNoticeBean.DataBeanX.DataBean data = list.get(position);
        hodler.goods_name.setText(data.getGoods_name());
        hodler.goods_price.setText("￥"+data.getGoods_price());
        hodler.goods_number.setText("已购买   "+data.getGoods_num()+"次");
        Glide.with(context).load(data.getGoods_image()).into(hodler.goods_image);
        // Visibility follows each bean's isActionBarEditor flag. This adapter never sets that
        // flag, so the boxes only appear or hide when rows are bound again after the flag changes.
        if (!data.isActionBarEditor()){
            hodler.storeCheckBox.setVisibility(View.GONE);
        }else {
            if (data.isActionBarEditor()){
                hodler.storeCheckBox.setVisibility(View.VISIBLE);
            }
        }
        hodler.storeCheckBox.setChecked(data.isChoosed()); // a recycled row shows its own item's tick
        hodler.storeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.isChoosed()){
                    data.setChoosed(false);
                }else {
                    data.setChoosed(true);
                }
            }
        });
        /*
        * 再次购物车*/
        hodler.repurchase_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read when the button is tapped, not when the row is bound.
                userLoginBean = BaseApplication.getInstance().getUserVO();
                if (!"".equals(userLoginBean)&&null!=userLoginBean){
                    device_id = userLoginBean.getData().getDevice_id();
                    user_token = userLoginBean.getData().getUser_token();
                }
                // The position is the one captured at bind time. removeData's full refresh binds
                // rows again, so it keeps matching the list.
                String goods_sku = list.get(position).getGoods_sku();
                // Example: "ZY0123456789AB" becomes "ZY0123456789" (12 characters), and
                // "12345678901234" becomes "1234567890" (10). A goods_sku shorter than the length
                // taken makes substring throw StringIndexOutOfBoundsException.
                if ("ZY".equals(goods_sku.substring( 0, 2 ))){
                    sku = goods_sku.substring(0,12);
                }else {
                    sku = goods_sku.substring(0,10);
                }
                AddToCartInfo(sku,1,list.get(position).getGoods_sku());

            }
        });

    }
    /**
     * Removes from the shared list, then refreshes every row so the positions captured in click
     * listeners match the shorter list. The position must be in range, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void removeData(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    class myViewHodler extends RecyclerView.ViewHolder {
        private ImageView goods_image;
        private CheckBox storeCheckBox;
        private TextView goods_name,goods_price,goods_number,repurchase_tv;
        public myViewHodler(View itemView) {
            super(itemView);
            storeCheckBox=(CheckBox)itemView. findViewById(R.id.single_checkBox);
            goods_image = (ImageView) itemView.findViewById(R.id.goods_image);
            goods_name = (TextView) itemView.findViewById(R.id.goods_name);
            goods_price = (TextView) itemView.findViewById(R.id.goods_price);
            goods_number = (TextView) itemView.findViewById(R.id.goods_number);
            repurchase_tv = (TextView) itemView.findViewById(R.id.repurchase_tv);
        }
    }
    public void setOnItemClickListener(AllOrdersAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    public interface OnItemClickListener {
        void OnItemClick(View view, OrderListBean.DataBean.ListBean item);
    }
    /*
     * @param sku 商品编号
     * @param quantity 加入购物车数量
     * 添加到购物车接口
     * */
    private void AddToCartInfo(String sku, int quantity,String goodsSku) {
        // The form always asks for a quantity of 1. It sends the cut sku as "sku" and the full one
        // as "goods_sku".
        final Map<String, String> maps = new HashMap<>();
        maps.put("device_id", device_id);
        maps.put("user_token", user_token);
        maps.put("sku",sku);
        maps.put("quantity", quantity+"");
        maps.put("goods_sku", goodsSku);
        post(maps, "https://mapi.mall.example/Cart/addCart", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The shared progress dialog is dismissed on both the error and the response path.
                ProgressDialogManager.getInstance().dissmiss();
                Log.e("response-error",e.getMessage()+"");
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.d("response-22-再次购物车->>>", response);
                try {
                    if (!"".equals(response)) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        // The code arrives as a string and is parsed to int. A missing or
                        // non-numeric code throws, and the catch below swallows it, so no toast
                        // appears.
                        if (200== Integer.parseInt(jsonObject.getString("code"))){
                            Toast.makeText(context,"已加入购物车",Toast.LENGTH_SHORT).show();
                            // The same intent, with action "shopcart", is first sent as a local
                            // broadcast and then used to start MainActivity.
                            Intent intent = new Intent(context,MainActivity.class);
                            intent.setAction("shopcart");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            context.startActivity(intent);
                        }else {
                            Toast.makeText(context,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 发送post请求
     * @param maps
     * @param httpurl
     * @param callBack
     */
    public void post(Map<String, String> maps, String httpurl, StringCallback callBack) {
        // Builds an OkHttpUtils form POST tagged with this adapter. A null map sends no parameters
        // and skips logging; otherwise the parameters are logged as JSON.
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(httpurl);
        if (maps != null) {
            builder.params(maps);
            Logger.d("response-params:" + GsonQuick.paramsToJson(maps));
        }
        builder.tag(this).build().execute(callBack);
    }
}
