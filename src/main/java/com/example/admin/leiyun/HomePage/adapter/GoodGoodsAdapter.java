/*
 * Binds floor goods to single rows showing the title, the subtitle, the price with a ￥ prefix and
 * the picture. A tap sends the user to CommodityDetailsActivity with the item's goods_sku in extra
 * goodid, which that page uses as the key of its detail request. The list passed to the
 * constructor is read directly, not copied.
 */
package com.example.admin.leiyun.HomePage.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Details.CommodityDetailsActivity;
import com.example.admin.leiyun.HomePage.bean.GoodGoodsBean;
import com.example.admin.leiyun.R;

import java.util.List;

/**
 * One-column goods rows (item_kb_fragment_data5): title, subtitle, price and picture; a tap opens the goods page for the row's goods_sku.
 */
public class GoodGoodsAdapter extends RecyclerView.Adapter<GoodGoodsAdapter.MyHolder> {

    Context context;
    /**
     * Must be non-null, because getItemCount returns its size.
     */
    List<GoodGoodsBean.DataBean.FloorBean.Data5Bean.ListBean> list;

    public GoodGoodsAdapter(Context context, List<GoodGoodsBean.DataBean.FloorBean.Data5Bean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_kb_fragment_data5, viewGroup, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {

        myHolder.tx_title_t1.setText(list.get(i).getTitle());
        myHolder.tx_title_t2.setText(list.get(i).getSubtitle());
        // Example: goods_price 12.5 shows as ￥12.5; the string is shown as given, with no
        // formatting.
        myHolder.tv_price.setText("￥" + list.get(i).getGoods_price());
        Glide.with(context).load(list.get(i).getImg()).into(myHolder.imageView2);

        // Each bind replaces the previous listener, so a recycled row opens only its latest item.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // Reads the item when tapped, at the index captured at bind time.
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
        ImageView imageView2;
        TextView tx_title_t1;
        TextView tx_title_t2;
        TextView tv_price;
        public MyHolder(@NonNull View itemView) {
            super(itemView);

            // The holder looks up its views once, so each bind only sets their contents.
            imageView2 = itemView.findViewById(R.id.imageView2);
            tx_title_t1 = itemView.findViewById(R.id.tx_title_t1);
            tx_title_t2 = itemView.findViewById(R.id.tx_title_t2);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }
}
