/*
 * Binds search-result goods to item_search_grid cards: an HTML-rendered name, price, sales count,
 * a source-labelled comparison price with strike-through, and a Glide image. The adapter starts
 * with an empty list and shows nothing until setList is called; setList swaps in the caller's list
 * and redraws everything. A tap opens CommodityDetailsActivity with the entry's SPU under the
 * "goodid" extra.
 */
package com.example.admin.leiyun.HomePage.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.ClassIfication.bean.ClassSelectionBean;
import com.example.admin.leiyun.Details.CommodityDetailsActivity;
import com.example.admin.leiyun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column cards of search results. The list is kept by reference, so pages appended to it show
 * after notifyDataSetChanged.
 */
public class SearchGridAdapter extends RecyclerView.Adapter<SearchGridAdapter.MyHolder> {
    Context context;
    /**
     * The empty default lets getItemCount return 0 before any results arrive.
     */
    List<ClassSelectionBean.DataBean.GoodsListBean> list = new ArrayList<>();

    public SearchGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list passed here must not be null, since getItemCount reads its size.
     */
    public void setList(List<ClassSelectionBean.DataBean.GoodsListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_grid, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Parsed with Html.fromHtml, so markup in the name shows as styling rather than as raw
        // tags.
        holder.name_tv.setText(Html.fromHtml(list.get(position).getGoods_name() + ""));
        holder.price_tv.setText("￥" + list.get(position).getGoods_price());
        holder.sunam_num_tv.setText("销量 " + list.get(position).getGoods_salenum());
        // A null source fails both equals calls and gets the generic market-price label; "jd" and
        // "wyyx" get their own prefixes.
        if ("jd".equals(list.get(position).getSource())) {
            holder.mark_price_tv.setText("京东商城价￥" + list.get(position).getGoods_marketprice());
        } else if ("wyyx".equals(list.get(position).getSource())) {
            holder.mark_price_tv.setText("网易严选价￥" + list.get(position).getGoods_marketprice());
        } else {
            holder.mark_price_tv.setText("市场价￥" + list.get(position).getGoods_marketprice());
        }
        // Adds the strike-through bit without dropping the paint's other flags.
        holder.mark_price_tv.getPaint().setFlags(holder.mark_price_tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Glide.with(context).load(list.get(position).getGoods_image()).into(holder.pic_iv);
        // position is final and captured, so the tap uses the index from this bind; each bind
        // replaces the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // Unlike the floor adapters, this passes the SPU rather than goods_sku, under the
                // same "goodid" key.
                intent.putExtra("goodid", list.get(position).getSpu());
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
        TextView name_tv, price_tv, mark_price_tv, sunam_num_tv;

        public MyHolder(View view) {
            super(view);
            pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            price_tv = (TextView) view.findViewById(R.id.price_tv);
            mark_price_tv = (TextView) view.findViewById(R.id.mark_price_tv);
            sunam_num_tv = (TextView) view.findViewById(R.id.sunam_num_tv);
        }
    }
}
