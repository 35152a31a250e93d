/*
 * Fills RecyclerView rows from ParentingBean Data3Bean ListBeanXX entries, using the
 * item_recreation_snacks layout. onCreateViewHolder inflates a row and MyHolder finds its image
 * and three text views. onBindViewHolder then writes the title, the ￥ selling price and a
 * struck-through market price whose label is chosen by source, and starts a Glide image load. A
 * row tap opens CommodityDetailsActivity and passes the goods_sku as "goodid".
 */
package com.example.admin.leiyun.HomePage.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Details.CommodityDetailsActivity;
import com.example.admin.leiyun.HomePage.bean.ParentingBean;
import com.example.admin.leiyun.R;

import java.util.List;

public class ParentingThreeAdapter extends RecyclerView.Adapter<ParentingThreeAdapter.MyHolder> {

    Context context;
    /**
     * Held by reference from the constructor; it must not be null, because getItemCount returns
     * its size directly.
     */
    List<ParentingBean.DataBean.FloorBean.Data3Bean.ListBeanXX> list;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ParentingThreeAdapter(Context context, List<ParentingBean.DataBean.FloorBean.Data3Bean.ListBeanXX> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ParentingThreeAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent supplies layout params, and false leaves attaching the row to the
        // RecyclerView.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recreation_snacks, viewGroup, false);
        return new ParentingThreeAdapter.MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ParentingThreeAdapter.MyHolder myHolder, int i) {

        myHolder.name_tv.setText(list.get(i).getTitle());
        myHolder.price_tv.setText("￥"+list.get(i).getGoods_price());
        // Label choice, for example: source "jd" takes the first branch, "wyyx" the second, and
        // any other value, null included, takes the generic market-price prefix.
        if ("jd".equals(list.get(i).getSource())){
            myHolder.mark_price_tv.setText("京东价￥" + list.get(i).getGoods_marketprice());
        }else if ("wyyx".equals(list.get(i).getSource())) {
            myHolder.mark_price_tv.setText("网易严选价￥" + list.get(i).getGoods_marketprice());
        } else {
            myHolder.mark_price_tv.setText("市场价￥" + list.get(i).getGoods_marketprice());
        }
        // The strike-through bit is ORed onto the current paint flags rather than replacing them.
        // This keeps any existing flags and makes repeated binds of a recycled holder idempotent.
        myHolder.mark_price_tv.getPaint().setFlags(myHolder.mark_price_tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Glide.with(context).load(list.get(i).getImg()).into(myHolder.pic_iv);

        // The click listener is set on every bind, replacing the one left from this view's
        // previous item.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("goodid", list.get(i).getGoods_sku());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView pic_iv;
        TextView name_tv,price_tv,mark_price_tv;
        public MyHolder(@NonNull View itemView) {
            super(itemView);

            pic_iv = itemView.findViewById(R.id.pic_iv);
            name_tv = itemView.findViewById(R.id.name_tv);
            price_tv = itemView.findViewById(R.id.price_tv);
            // Unlike the item_new_products adapters, this layout's reference price view has the id
            // mark_price_tv.
            mark_price_tv = itemView.findViewById(R.id.mark_price_tv);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
