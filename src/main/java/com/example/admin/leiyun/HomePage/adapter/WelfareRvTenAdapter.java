/*
 * Shows the Data10 entries of a welfare-mall floor as three-column item_recreation_snacks cards,
 * each with title, price, a source-labelled comparison price in strike-through and a Glide image.
 * A tap opens CommodityDetailsActivity for the entry's goods_sku, sent as the "goodid" extra.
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
import com.example.admin.leiyun.HomePage.bean.WelfareMallBean;
import com.example.admin.leiyun.R;

import java.util.List;

/**
 * Three-column goods cards (item_recreation_snacks); a tap opens the goods page for the card's goods_sku.
 */
public class WelfareRvTenAdapter extends RecyclerView.Adapter<WelfareRvTenAdapter.MyHolder> {

    Context context;
    /**
     * Stored by reference; it is expected to be non-null because getItemCount returns its size
     * directly.
     */
    List<WelfareMallBean.DataBean.FloorBean.Data10Bean.ListBean> list;

    public WelfareRvTenAdapter(Context context, List<WelfareMallBean.DataBean.FloorBean.Data10Bean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot stays false because RecyclerView attaches rows itself; the parent only
        // supplies layout params.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recreation_snacks, viewGroup, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {

        myHolder.name_tv.setText(list.get(i).getTitle());
        myHolder.price_tv.setText("￥"+list.get(i).getGoods_price());
        // Putting the literal first means a null source does not throw: it, and any value besides
        // "jd" and "wyyx", takes the final branch and its generic market-price label.
        if ("jd".equals(list.get(i).getSource())){
            myHolder.mark_price_tv.setText("京东价￥" + list.get(i).getGoods_marketprice());
        }else if ("wyyx".equals(list.get(i).getSource())) {
            myHolder.mark_price_tv.setText("网易严选价￥" + list.get(i).getGoods_marketprice());
        } else {
            myHolder.mark_price_tv.setText("市场价￥" + list.get(i).getGoods_marketprice());
        }
        // Adds the strike-through bit to whatever flags the paint already has instead of
        // overwriting them.
        myHolder.mark_price_tv.getPaint().setFlags(myHolder.mark_price_tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Glide cancels any earlier load on the same ImageView, so a recycled card shows its
        // current image even during fast scrolling.
        Glide.with(context).load(list.get(i).getImg()).into(myHolder.pic_iv);

        // Created per bind and capturing this bind's index, so a reused card opens its present
        // entry.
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
        TextView name_tv;
        TextView price_tv;
        TextView mark_price_tv;
        public MyHolder(@NonNull View itemView) {
            super(itemView);

            pic_iv = itemView.findViewById(R.id.pic_iv);
            name_tv = itemView.findViewById(R.id.name_tv);
            price_tv = itemView.findViewById(R.id.price_tv);
            mark_price_tv = itemView.findViewById(R.id.mark_price_tv);
        }
    }
}
