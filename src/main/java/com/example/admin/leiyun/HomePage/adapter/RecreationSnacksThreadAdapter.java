/*
 * Turns RecreationalSnacksBean Data7Bean ListBean entries into RecyclerView rows built from
 * item_recreation_snacks. A new row's image and three text views are resolved once in MyHolder.
 * Each bind shows the title and the ￥ selling price, plus a struck-through market price whose
 * label depends on the entry's source, and has Glide fetch the image. A row click launches
 * CommodityDetailsActivity with the entry's goods_sku under the "goodid" extra.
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
import com.example.admin.leiyun.HomePage.bean.RecreationalSnacksBean;
import com.example.admin.leiyun.R;

import java.util.List;

public class RecreationSnacksThreadAdapter extends RecyclerView.Adapter<RecreationSnacksThreadAdapter.MyHolder> {

    Context context;
    /**
     * The caller's list, held without copying, so edits the caller makes show up once the adapter
     * is notified. It must be non-null.
     */
    List<RecreationalSnacksBean.DataBean.FloorBean.Data7Bean.ListBean> list;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public RecreationSnacksThreadAdapter(Context context, List<RecreationalSnacksBean.DataBean.FloorBean.Data7Bean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecreationSnacksThreadAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching keeps the row's XML layout params, which
        // RecyclerView requires.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recreation_snacks, viewGroup, false);
        return new RecreationSnacksThreadAdapter.MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecreationSnacksThreadAdapter.MyHolder myHolder, int i) {

        myHolder.name_tv.setText(list.get(i).getTitle());
        // goods_price is the shown selling price; goods_marketprice goes only into the
        // struck-through reference line below.
        myHolder.price_tv.setText("￥"+list.get(i).getGoods_price());
        // Comparing from the literal side tolerates a null source, which drops through to the
        // generic market-price text.
        if ("jd".equals(list.get(i).getSource())){
            myHolder.mark_price_tv.setText("京东价￥" + list.get(i).getGoods_marketprice());
        }else if ("wyyx".equals(list.get(i).getSource())) {
            myHolder.mark_price_tv.setText("网易严选价￥" + list.get(i).getGoods_marketprice());
        } else {
            myHolder.mark_price_tv.setText("市场价￥" + list.get(i).getGoods_marketprice());
        }
        // The flag is merged with a bitwise OR, so other paint flags survive, and repeated binds
        // of the same recycled view change nothing.
        myHolder.mark_price_tv.getPaint().setFlags(myHolder.mark_price_tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Glide.with(context).load(list.get(i).getImg()).into(myHolder.pic_iv);

        // Every bind installs a fresh listener, so a reused row never keeps the previous item's
        // target.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // The detail screen receives the sku through the "goodid" extra.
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
            mark_price_tv = itemView.findViewById(R.id.mark_price_tv);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
