/*
 * Binds an order's goods list into rows that show the name, weight in grams, price and quantity,
 * with the image loaded by Glide. Each row decides from all_is_refund, is_refund and the order
 * state given to the constructor whether its after-sale button shows. Tapping that button opens
 * ChoosingAfterSaleType with the item's data and its row position. Tapping the row itself opens
 * CommodityDetailsActivity with a goods id cut from the SKU.
 */
package com.example.admin.leiyun.MyMall.order;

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
import com.example.admin.leiyun.R;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailsAdapter extends RecyclerView.Adapter<OrderDetailsAdapter.MyHolder> {
    Context context;
    List<OrderDetailsBean.DataBean.GoodsInfoBean> list;
    /**
     * Scratch value written by each row click just before it is sent; all rows share this one
     * field.
     */
    String goodsid;
    /**
     * Fixed for the adapter's life; only the value 40 lets a row's after-sale button show.
     */
    int orderState;
/**
 * 构造方法传入上下文对象、数据、订单状态
 * @param context
 * @param list
 * @param orderState
 */

    public OrderDetailsAdapter(Context context, List<OrderDetailsBean.DataBean.GoodsInfoBean> list, int orderState) {

        this.context = context;
        this.list = list;
        this.orderState = orderState;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_details_o, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        holder.tx_title_a.setText(list.get(position).getGoods_name());//商品名字
        // Weight is shown with a G suffix, e.g. 500 becomes 500G.
        holder.tx_title_a1.setText(list.get(position).getWeight()+"G");//商品重量
        holder.price_tv.setText("￥" +list.get(position).getGoods_price());//商品价格存放
        holder.nice_a.setText("X "+list.get(position).getGoods_num()); //商品的数量
        // The after-sale entry shows only when all_is_refund is 0, is_refund is above 0 and the
        // order state is 40; every other row hides it, a recycled one too.
        if (list.get(position).getAll_is_refund()==0) {
            if (list.get(position).getIs_refund() > 0 && orderState == 40) {
                holder.sqsh.setVisibility(View.VISIBLE);//判断是否可以申请售后
            } else {
                holder.sqsh.setVisibility(View.GONE);
            }
        } else {
            holder.sqsh.setVisibility(View.GONE);
        }
        Glide.with(context).load(list.get(position).getGoods_image()).into(holder.imageView1);//商品的图片

        //申请售后按钮
      holder.sqsh.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Intent intent = new Intent(context, ChoosingAfterSaleType.class);
              intent.putExtra("goods_name_tv",list.get(position).getGoods_name());
              intent.putExtra("goods_price_tv",list.get(position).getGoods_price()+"");
              intent.putExtra("goods_pic_iv",list.get(position).getGoods_image());
              // The refundable count is sent under goods_num, so ChoosingAfterSaleType seeds its
              // picker from is_refund and not from the bought quantity.
              intent.putExtra("goods_num",list.get(position).getIs_refund()+"");
              // position is the index captured at bind time, and the next screen passes it on as
              // goods_index.
              intent.putExtra("goods_index", position);
              context.startActivity(intent);
          }
      });
       //点击 商品 事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goods_sku = list.get(position).getGoods_sku();
                // SKUs starting with ZY give a 12-character id and all others give 10, e.g.
                // ZY1234567890AB gives ZY1234567890. The SKU must be at least as long as the cut,
                // or substring throws StringIndexOutOfBoundsException.
                if ("ZY".equals(goods_sku.substring(0, 2))){
                    goodsid=goods_sku.substring(0, 12);
                }else {
                    goodsid=goods_sku.substring(0, 10);
                }
                Intent intent = new Intent(context,CommodityDetailsActivity.class);
                intent.putExtra("goodid",goodsid);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, because its size is read here.
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        //商品名字，价格，重量
        TextView tx_title_a, tx_title_a1,price_tv,nice_a,sqsh;
        ImageView imageView1;
        public MyHolder(View view) {
            super(view);
            this.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
            //商品名字
            this.tx_title_a = (TextView) view.findViewById(R.id.tx_title_a);
            //商品重量
            this.tx_title_a1 = (TextView) view.findViewById(R.id.tx_title_a1);
            //商品价格
            this.price_tv = (TextView ) view.findViewById(R.id.price_tv);

            sqsh = (TextView ) view.findViewById(R.id.sqsh);

            //商品数量
            this.nice_a = (TextView ) view.findViewById(R.id.nice_a);

        }
    }
}
