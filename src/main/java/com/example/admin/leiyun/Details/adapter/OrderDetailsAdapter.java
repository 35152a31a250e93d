/*
 * Renders each cart line of an order as a read-only row showing the store name, goods name,
 * quantity, unit price and a goods image. The list is supplied once in the constructor and read
 * directly during binding. Glide loads the image from the goods_image value into the row's
 * ImageView without blocking the bind.
 */
package com.example.admin.leiyun.Details.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Details.Bean.OrderBuyBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.views.CircleImageView;

import java.util.List;

public class OrderDetailsAdapter extends RecyclerView.Adapter<OrderDetailsAdapter.MyHolder> {
    Context context;
    List<OrderBuyBean.DataBean.CartListBean.ListBean> list;

    public OrderDetailsAdapter(Context context, List<OrderBuyBean.DataBean.CartListBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_details, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int i) {
        // The store name is set first and then overwritten only when it is an empty string. A null
        // name does not match this check and is passed through unchanged.
        holder.tv_name.setText(list.get(i).getStore_name());
        if ("".equals(list.get(i).getStore_name())){
            // A fixed fallback store name is shown for rows whose store name is empty.
            holder.tv_name.setText("星河购物自营店");
        }
        holder.item_goods_name.setText(list.get(i).getGoods_name());
        // Quantity gets an "x " prefix, so goods_num 3 shows as "x 3". Price gets a yen sign
        // prefix, so 12.50 shows as "￥12.50".
        holder.num_shopping_tv.setText("x "+list.get(i).getGoods_num());
        holder.tv_price.setText("￥"+list.get(i).getGoods_price());
        // The request is bound to the adapter's context, so it follows that context's lifecycle.
        // Loading into a recycled ImageView replaces the earlier request for that view.
        Glide.with(context).load(list.get(i).getGoods_image()).into(holder.item_goods_img);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        CircleImageView iv_user_icon;
        RecyclerView recyclerView;
        TextView tv_name,item_goods_name,num_shopping_tv,tv_price;
        ImageView item_goods_img;
        public MyHolder(View view) {
            super(view);
            // Only these five views are looked up from the item_order_details layout.
            tv_name = view.findViewById(R.id.tv_name);
            item_goods_name = view.findViewById(R.id.item_goods_name);
            num_shopping_tv = view.findViewById(R.id.num_shopping_tv);
            tv_price = view.findViewById(R.id.tv_price);
            item_goods_img = view.findViewById(R.id.item_goods_img);
        }
    }
}
