/*
 * Shows one floor's products as list rows and opens the details screen for a tapped row. Each bind
 * fills title, subtitle, price and image from the entry at its position. It also sets a click
 * listener that starts CommodityDetailsActivity with the entry's SKU under the extra key goodid.
 */
package com.example.admin.leiyun.HomePage.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Details.CommodityDetailsActivity;
import com.example.admin.leiyun.HomePage.bean.GoodmanHoardingBean;
import com.example.admin.leiyun.R;
import com.orhanobut.logger.Logger;

import java.util.List;

public class kb12FragmentAdapterData5 extends RecyclerView.Adapter<kb12FragmentAdapterData5.MyHolder> {
    Context context;
    List<GoodmanHoardingBean.DataBean.FloorBean.Data5Bean.ListBean> list;

    public kb12FragmentAdapterData5(Context context, List<GoodmanHoardingBean.DataBean.FloorBean.Data5Bean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public kb12FragmentAdapterData5.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kb_fragment_data5, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        Logger.d("response--1-->>:进来了？？666" );
        holder.tx_title_t1.setText(list.get(position).getTitle());
        holder.tx_title_t2.setText(list.get(position).getSubtitle());
        // The price text is the currency sign plus the raw value, so 39 shows as ￥39.
        holder.tv_price.setText("￥" + list.get(position).getGoods_price());
        Glide.with(context).load(list.get(position).getImg()).into(holder.imageView2);

        // The listener captures the position at bind time and reads the SKU only on click, so list
        // must still hold that index then. Each bind replaces the previous listener on the
        // recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String goods_sku = list.get(position).getGoods_sku();
                Intent detailsIntent = new Intent(context, CommodityDetailsActivity.class);
                // The SKU travels under goodid, the same key kb12FragmentAdapterData6 uses when it
                // opens the same activity.
                detailsIntent.putExtra("goodid",goods_sku);
                context.startActivity(detailsIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tx_title_t1;
        TextView tx_title_t2;
        TextView tv_price;
        ImageView imageView2;

        public MyHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused on every bind.
            imageView2 = itemView.findViewById(R.id.imageView2);
            tx_title_t1 = itemView.findViewById(R.id.tx_title_t1);
            tx_title_t2 = itemView.findViewById(R.id.tx_title_t2);
            tv_price = itemView.findViewById(R.id.tv_price);

        }
    }
}
