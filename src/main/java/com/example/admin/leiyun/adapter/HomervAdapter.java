/*
 * Lists goods in a RecyclerView over a list owned by the caller. Each inflated row caches its
 * picture, name and price views in MyHolder. Binding writes the name, the price with "￥" and loads
 * the picture with Glide. Tapping a row opens CommodityDetailsActivity with that item's goods_sku.
 */
package com.example.admin.leiyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Bean.NewHomeRecycleViewBean;
import com.example.admin.leiyun.Details.CommodityDetailsActivity;
import com.example.admin.leiyun.R;

import java.util.List;

/**
 * The 猜你喜欢 grid: picture, name and price of each goods item; a tap opens its goods page.
 */
public class HomervAdapter extends RecyclerView.Adapter<HomervAdapter.MyHolder> {
    Context context;
    /**
     * Kept by reference and read live by getItemCount, so the caller must notify the adapter after
     * changing it.
     */
    List<NewHomeRecycleViewBean.DataBean.ListBean> list;

    public HomervAdapter(Context context, List<NewHomeRecycleViewBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets RecyclerView layout
        // params while RecyclerView attaches it itself.
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homerv, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        holder.tx_title_a.setText(list.get(position).getGoods_name());
        holder.price_tv.setText("￥" + list.get(position).getGoods_price());
        Glide.with(context).load(list.get(position).getGoods_image()).into(holder.imageView1);
        // The click listener is set again on every bind and looks up the item at the bound
        // position when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // CommodityDetailsActivity receives goods_sku under the key "goodid".
                intent.putExtra("goodid", list.get(position).getGoods_sku());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the three views once per inflated row so that binding does not search the layout
     * again.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView imageView1;
        TextView tx_title_a, price_tv;

        public MyHolder(View view) {
            super(view);
            imageView1 = (ImageView) view.findViewById(R.id.imageView1);
            tx_title_a = (TextView) view.findViewById(R.id.tx_title_a);
            price_tv = (TextView) view.findViewById(R.id.price_tv);
        }
    }
}
