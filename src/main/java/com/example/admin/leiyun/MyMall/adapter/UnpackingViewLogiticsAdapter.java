/*
 * Shows one row per shipped package in a RecyclerView and opens ViewLogisticsActivity for the row
 * the user taps. The constructor stores the context, the goods list and two strings, outer_source
 * and yggc_sku. onCreateViewHolder inflates unpacking_view_item, MyHolder looks up its image and
 * three text views once, and onBindViewHolder fills them from the list entry and attaches the
 * click handler. The list is kept by reference, so getItemCount reads its current size.
 */
package com.example.admin.leiyun.MyMall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.MyMall.ViewLogisticsActivity;
import com.example.admin.leiyun.MyMall.order.UnpackingViewLogiticsBean;
import com.example.admin.leiyun.R;

import java.util.List;

public class UnpackingViewLogiticsAdapter extends RecyclerView.Adapter<UnpackingViewLogiticsAdapter.MyHolder>{
    Context context;
    List<UnpackingViewLogiticsBean.DataBean.GoodsInfoBean> list;
    /**
     * These two strings go into the intent of every row, so all packages in the list share one sku
     * value and one outer value.
     */
    String yggc_sku;

    String outer_source;
    public UnpackingViewLogiticsAdapter(Context context, List<UnpackingViewLogiticsBean.DataBean.GoodsInfoBean> list,String outer_source,String yggc_sku) {
        this.context = context;
        this.list = list;
        this.yggc_sku = yggc_sku;
        this.outer_source = outer_source;
    }



    @Override
    public UnpackingViewLogiticsAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.unpacking_view_item, parent,false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(UnpackingViewLogiticsAdapter.MyHolder holder, final int position) {

        // Each entry needs a non-null express object, because its shipping code and company name
        // are read directly for the two text views.
        holder.order_num.setText(list.get(position).getExpress().getShipping_code());
        holder.kd_name.setText(list.get(position).getExpress().getE_name()+"：");
        // The title uses a 1-based package number: position 0 shows "包裹 1" and position 2 shows
        // "包裹 3".
        holder.tx_title_a1.setText("包裹 "+(position+1));

        Glide.with(context)
                .load(list.get(position).getGoods_image()).into(holder.imageView1);

        // The listener keeps the position it was bound with and reads the list entry again at
        // click time. The intent carries the keys code, name, sku, outer, image and goods_name.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewLogisticsActivity.class);
                intent.putExtra("code",list.get(position).getExpress().getShipping_code());
                intent.putExtra("name",list.get(position).getExpress().getE_name());
                intent.putExtra("sku",yggc_sku);
                intent.putExtra("outer",outer_source);
                intent.putExtra("image",list.get(position).getGoods_image());
                intent.putExtra("goods_name",list.get(position).getGoods_name());
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read directly.
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        ImageView imageView1;
        TextView order_num,kd_name,tx_title_a1;
        public MyHolder(View itemView) {
            super(itemView);
            imageView1 = (ImageView) itemView.findViewById(R.id.imageView1);
            order_num  = (TextView) itemView.findViewById(R.id.order_num);
            kd_name  = (TextView) itemView.findViewById(R.id.kd_name);
            tx_title_a1  = (TextView) itemView.findViewById(R.id.tx_title_a1);
        }
    }


}
