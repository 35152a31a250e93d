/*
 * Shows one floor's products as grid cells with a sale price and a struck-through reference price,
 * and opens the details screen for a tapped cell. The label on the reference price depends on the
 * entry's source code. The click starts CommodityDetailsActivity with the SKU under goodid, the
 * same key kb12FragmentAdapterData5 uses.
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
import com.example.admin.leiyun.HomePage.bean.GoodmanHoardingBean;
import com.example.admin.leiyun.R;

import java.util.List;

public class kb12FragmentAdapterData6 extends RecyclerView.Adapter<kb12FragmentAdapterData6.MyHolder> {
    Context context;
    List<GoodmanHoardingBean.DataBean.FloorBean.Data6Bean.ListBean> list;

    public kb12FragmentAdapterData6(Context context, List<GoodmanHoardingBean.DataBean.FloorBean.Data6Bean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public kb12FragmentAdapterData6.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_products, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        holder.name_tv.setText(list.get(position).getTitle());
        // The sale price is the currency sign plus the raw goods_price value.
        holder.price_tv.setText("￥" + list.get(position).getGoods_price());

        // The source value picks the label: jd and wyyx each get their own, and any other value
        // gets the generic market-price label. For example, source wyyx with market price 59 shows
        // that source's label followed by ￥59. Because equals is called on the constant, a null
        // source falls through to the else branch without throwing.
        if ("jd".equals(list.get(position).getSource())) {
            holder.goods_marketprice_tv.setText("京东价￥" + list.get(position).getGoods_marketprice());
        } else if ("wyyx".equals(list.get(position).getSource())) {
            holder.goods_marketprice_tv.setText("网易严选价￥" + list.get(position).getGoods_marketprice());
        } else {
            holder.goods_marketprice_tv.setText("市场价￥" + list.get(position).getGoods_marketprice());
        }
        // Strikethrough is added to the paint's other flags; it runs on every bind, so recycled
        // holders keep the same look.
        holder.goods_marketprice_tv.getPaint().setFlags(holder.goods_marketprice_tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        Glide.with(context).load(list.get(position).getImg()).into(holder.pic_iv);

        // The SKU is read at click time from the position captured at bind time, so list must
        // still contain that index when the cell is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailsIntent = new Intent(context, CommodityDetailsActivity.class);
                detailsIntent.putExtra("goodid",list.get(position).getGoods_sku());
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
        TextView goods_marketprice_tv;

        public MyHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so the item_new_products layout must
            // provide all four ids.
            pic_iv = itemView.findViewById(R.id.pic_iv);
            name_tv = itemView.findViewById(R.id.name_tv);
            price_tv = itemView.findViewById(R.id.price_tv);
            goods_marketprice_tv = itemView.findViewById(R.id.goods_marketprice_tv);
        }
    }



    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the clicked view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
