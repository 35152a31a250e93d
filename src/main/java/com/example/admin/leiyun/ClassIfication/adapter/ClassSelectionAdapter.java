/*
 * Binds a list of goods to rows that show the name rendered from HTML, the price, the sales count,
 * a struck-through comparison price and an image loaded with Glide. The comparison label is chosen
 * from the item's source field. Tapping a row opens CommodityDetailsActivity with the item's spu
 * under the key "goodid". addData swaps in a new list and redraws every row.
 */
package com.example.admin.leiyun.ClassIfication.adapter;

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

import java.util.List;

public class ClassSelectionAdapter extends RecyclerView.Adapter<ClassSelectionAdapter.MyHolder> {
    Context context;
    List<ClassSelectionBean.DataBean.GoodsListBean> list;

    public ClassSelectionAdapter(Context context, List<ClassSelectionBean.DataBean.GoodsListBean> list){
        this.context = context;
        this.list = list;

    }

    /**
     * Replaces the backing list rather than appending to it. The given list becomes the one read
     * by every later bind and click, and notifyDataSetChanged rebinds all visible rows.
     */
    public void addData(List<ClassSelectionBean.DataBean.GoodsListBean> list){
        this.list = list;
        notifyDataSetChanged();

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_selection,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Concatenating "" turns a null name into the text "null" before HTML parsing, so fromHtml
        // always gets a string.
        holder.tx_title_a.setText(Html.fromHtml(list.get(position).getGoods_name() + ""));
        holder.price_tv.setText("￥"+list.get(position).getGoods_price());
        holder.sunam_num_tv.setText("销量 " +list.get(position).getGoods_salenum());

        // Calling equals on the literal keeps a null source out of trouble: it falls through to
        // the plain market-price label. For example, source "wyyx" with market price 59 shows
        // 网易严选价￥59.
        if ("jd".equals(list.get(position).getSource())){
            holder.mark_price_tv.setText("京东商城价￥"+list.get(position).getGoods_marketprice());
        }else if ("wyyx".equals(list.get(position).getSource())){
            holder.mark_price_tv.setText("网易严选价￥"+list.get(position).getGoods_marketprice());
        }else {
            holder.mark_price_tv.setText("市场价￥"+list.get(position).getGoods_marketprice());
        }
        holder.mark_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//添加删除线
        Glide.with(context).load(list.get(position).getGoods_image()).into(holder.imageView1);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // The list is read when the row is tapped. After addData, this reads the current
                // list at the position captured at bind time.
                intent.putExtra("goodid",list.get(position).getSpu());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, whether it comes from the constructor or from addData, or
        // counting throws.
        return list.size();
    }



    public class MyHolder extends RecyclerView.ViewHolder  {
        ImageView imageView1;
        TextView tx_title_a,sunam_num_tv,price_tv,mark_price_tv;
        public MyHolder(View view) {
            super(view);
            imageView1 = (ImageView)view.findViewById(R.id.imageView1);
            tx_title_a = (TextView)view.findViewById(R.id.tx_title_a);
            price_tv = (TextView)view.findViewById(R.id.price_tv);
            sunam_num_tv = (TextView)view.findViewById(R.id.sunam_num_tv);
            mark_price_tv = (TextView)view.findViewById(R.id.mark_price_tv);
        }
    }


}
