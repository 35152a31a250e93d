/*
 * Binds each Data11 entry of a word-of-mouth floor to an item_recreation_snacks card, filling
 * title, price, a source-labelled comparison price and a Glide image. The list is the caller's
 * ArrayList, held by reference and read on every bind and every tap. Each bind also installs a
 * click listener that opens CommodityDetailsActivity with the "goodid" extra.
 */
package com.example.admin.leiyun.HomePage.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Details.CommodityDetailsActivity;
import com.example.admin.leiyun.HomePage.bean.WordMouthSelectionBean;
import com.example.admin.leiyun.R;

import java.util.ArrayList;

/**
 * The three-column grid of a type-11 word-of-mouth floor: price and a struck-through comparison price; a
 * tap opens the goods page for its SKU.
 */
public class kbFragmentAdapterData11 extends RecyclerView.Adapter<kbFragmentAdapterData11.MyHolder> {
    Context context;
    /**
     * Must be non-null, because getItemCount returns its size with no check.
     */
    ArrayList<WordMouthSelectionBean.DataBean.FloorBean.Data11Bean.ListBean> list;

    public kbFragmentAdapterData11(Context context, ArrayList<WordMouthSelectionBean.DataBean.FloorBean.Data11Bean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params only; attachToRoot false leaves the attaching to
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recreation_snacks, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        holder.name_tv.setText(list.get(position).getTitle());
        holder.price_tv.setText("￥" + list.get(position).getGoods_price());
        // Only an exact "jd" or "wyyx" selects its own prefix; any other source, including null
        // because the literal is the receiver, gets the generic market-price label.
        if ("jd".equals(list.get(position).getSource())) {
            holder.mark_price_tv.setText("京东价￥" + list.get(position).getGoods_marketprice());
        } else if ("wyyx".equals(list.get(position).getSource())) {
            holder.mark_price_tv.setText("网易严选价￥" + list.get(position).getGoods_marketprice());
        } else {
            holder.mark_price_tv.setText("市场价￥" + list.get(position).getGoods_marketprice());
        }
        // ORs in strike-through so the paint's other flags stay as they were.
        holder.mark_price_tv.getPaint().setFlags(holder.mark_price_tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Glide.with(context).load(list.get(position).getImg()).into(holder.pic_iv);
        // Replaced on every bind; position is final and captured, so the tap reads the entry at
        // this bind's index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailsIntent = new Intent(context, CommodityDetailsActivity.class);
                detailsIntent.putExtra("goodid", list.get(position).getGoods_sku());
                context.startActivity(detailsIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView pic_iv;
        TextView name_tv;
        TextView price_tv;
        TextView mark_price_tv;

        public MyHolder(View itemView) {
            super(itemView);
            pic_iv = itemView.findViewById(R.id.pic_iv);
            name_tv = itemView.findViewById(R.id.name_tv);
            price_tv = itemView.findViewById(R.id.price_tv);
            mark_price_tv = itemView.findViewById(R.id.mark_price_tv);
        }
    }
}
