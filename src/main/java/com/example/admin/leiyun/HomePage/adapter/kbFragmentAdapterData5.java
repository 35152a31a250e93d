/*
 * Fills item_kb_fragment_data5 rows from the Data5 entries of a word-of-mouth floor: title,
 * subtitle, price with a currency sign, and a Glide-loaded image. Unlike the grid adapters, it
 * shows no comparison price and reads no source. The list is the caller's ArrayList, used by
 * reference on each bind and tap.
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
import com.example.admin.leiyun.HomePage.bean.WordMouthSelectionBean;
import com.example.admin.leiyun.R;

import java.util.ArrayList;

/**
 * One-column list of a type-5 word-of-mouth floor; a tap opens the goods page for its SKU.
 */
public class kbFragmentAdapterData5 extends RecyclerView.Adapter<kbFragmentAdapterData5.MyHolder> {
    Context context;
    /**
     * Must not be null, as getItemCount reads its size directly.
     */
    ArrayList<WordMouthSelectionBean.DataBean.FloorBean.Data5Bean.ListBean> list;

    public kbFragmentAdapterData5(Context context, ArrayList<WordMouthSelectionBean.DataBean.FloorBean.Data5Bean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: RecyclerView attaches the row, and the parent only lends layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kb_fragment_data5, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        holder.tx_title_t1.setText(list.get(position).getTitle());
        holder.tx_title_t2.setText(list.get(position).getSubtitle());
        holder.tv_price.setText("￥" + list.get(position).getGoods_price());
        // Glide replaces any earlier request on imageView2, so a reused row does not show the
        // previous entry's picture.
        Glide.with(context).load(list.get(position).getImg()).into(holder.imageView2);
        // A new listener per bind; the captured final position makes the tap open the goods_sku of
        // the entry bound now, under the "goodid" extra.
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
        TextView tx_title_t1;
        TextView tx_title_t2;
        TextView tv_price;
        ImageView imageView2;

        public MyHolder(View itemView) {
            super(itemView);
            imageView2 = itemView.findViewById(R.id.imageView2);
            tx_title_t1 = itemView.findViewById(R.id.tx_title_t1);
            tx_title_t2 = itemView.findViewById(R.id.tx_title_t2);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }
}
