/*
 * Binds shopping-cart line items to RecyclerView rows using the dialog_shop_small_item layout.
 * Each bind fills the name, price, quantity, spec text and image from the item at that position.
 * Tapping the row opens the commodity details screen for that item's SKU. Ticking the checkbox
 * writes the new state back into the item. Because the adapter keeps the caller's list itself,
 * those checkbox changes are visible to whoever owns the list.
 */
package com.example.admin.leiyun.ShoppingCartEnd.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Details.CommodityDetailsActivity;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.ShoppingCartEnd.entity.ShoppingCartBean;
import com.example.admin.leiyun.utils.StringUtil;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyHolder> {
    Context context;
    /**
     * Holds the constructor's list by reference, so the choice flags set in the checkbox handler
     * land on the caller's own item objects.
     */
    List<ShoppingCartBean.DataBean.CartListBean.ListBean>list;
    public  ListAdapter(Context context,List<ShoppingCartBean.DataBean.CartListBean.ListBean> list){
        this.context=context;
        this.list=list;
    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving attachment to RecyclerView.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.dialog_shop_small_item, parent, false);
        return new MyHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        Logger.d("response--1-->>:"+"进来了？？666");
        holder.goods_name.setText(list.get(position).getGoods_name());
        holder.goods_price.setText("￥"+StringUtil.formatDouble(list.get(position).getGoods_price()));
        holder.goods_Num.setText(String.valueOf(list.get(position).getGoods_num()));
        // Holders are recycled, so the check comes from the item, not from the previous row.
        holder.single_checkBox.setChecked(list.get(position).isChoosed());
        // Spec values are joined with commas, so ["Red","XL"] shows as "Red,XL". The else branch
        // clears the text so a recycled holder never keeps a previous row's spec.
        if(list.get(position).getSpec_info().size()>0){
            String s= StringUtils.join(list.get(position).getSpec_info(),",");
            holder.goods_size.setText(s);
        }else{
        holder.goods_size.setText("");}
        // Glide loads the image URL into the row's ImageView, tied to the adapter's context.
        Glide.with(context).load(list.get(position).getGoods_image()).into(holder.goods_image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's goods_sku is what the details screen receives, under the "goodid"
                // extra.
                String goodid=list.get(position).getGoods_sku();
                Intent intent=new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("goodid",goodid);
                context.startActivity(intent);
            }
        });
        holder.single_checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Store the checkbox state on the item
                ShoppingCartBean.DataBean.CartListBean.ListBean cartListBean = list.get(position);
                CheckBox cb = (CheckBox) v;
                // Saving the state on the item is what lets the setChecked call in binding restore
                // it when the row is rebound.
                cartListBean.setChoosed(cb.isChecked());
                holder.single_checkBox.setChecked(cb.isChecked());

            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return list.size();
    }

    /**
     * Looks up each child view once per inflated row, so that binding only sets values and does
     * not search the layout again.
     */
    public class MyHolder extends RecyclerView.ViewHolder{
        CheckBox single_checkBox  ;
        ImageView goods_image  ;
        ImageView touming ;
        TextView tips ;
        TextView goods_name  ;
        TextView goods_size  ;
        TextView goods_price ;
        RelativeLayout rlty ;
        TextView reduce_goodsNum ;
        TextView goods_Num  ;
        TextView  increase_goods_Num;

        public MyHolder(View view) {
            super(view);
            single_checkBox = (CheckBox) view.findViewById(R.id.single_checkBox);
            goods_image = (ImageView) view.findViewById(R.id.goods_image);
            touming = (ImageView) view.findViewById(R.id.touming);
            tips = (TextView) view.findViewById(R.id.tips);
            goods_name = (TextView) view.findViewById(R.id.goods_name);
            goods_size = (TextView) view.findViewById(R.id.goods_size);
            goods_price = (TextView) view.findViewById(R.id.goods_price);
            rlty = (RelativeLayout) view.findViewById(R.id.rlty);
            reduce_goodsNum = (TextView) view.findViewById(R.id.reduce_goodsNum);
            goods_Num = (TextView) view.findViewById(R.id.goods_Num);
            increase_goods_Num = (TextView) view.findViewById(R.id.increase_goods_Num);
        }
    }
}
