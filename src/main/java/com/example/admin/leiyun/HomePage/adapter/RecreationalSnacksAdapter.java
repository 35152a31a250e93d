/*
 * Backs a GridView with RecreationalSnacksBean Data6Bean ListBean entries through BaseAdapter.
 * getView reuses the convertView it is given and pulls cached views from its tag ViewHolder. It
 * inflates item_new_products only when nothing is recycled. Every call rebinds the title, the
 * "￥"-prefixed goods_marketprice and the Glide image. getItem returns the entry's goods_sku
 * string, and getItemId returns the position. A private helper broadcasts a sku under a fixed
 * action.
 */
package com.example.admin.leiyun.HomePage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.HomePage.bean.RecreationalSnacksBean;
import com.example.admin.leiyun.R;

import java.util.List;

public class RecreationalSnacksAdapter extends BaseAdapter {

    private Context  context;
    private List<RecreationalSnacksBean.DataBean.FloorBean.Data6Bean.ListBean> list;
    private GridView gridView;
    private LayoutInflater inflater;
    private int itemCount;


    /**
     * The GridView and the list are stored as passed. The inflater is obtained once here rather
     * than on every getView call.
     */
    public RecreationalSnacksAdapter(Context context, List<RecreationalSnacksBean.DataBean.FloorBean.Data6Bean.ListBean> list, GridView gridView) {
        this.context = context;
        this.list = list;
        this.gridView = gridView;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // itemCount always equals the size returned by the most recent count query.
        itemCount = list.size();
        return list.size();
    }

    @Override
    public String getItem(int position) {
        // The grid's getItemAtPosition returns this String, not the ListBean.
        return list.get(position).getGoods_sku();
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id, so it is not tied to any particular entry.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        RecreationalSnacksAdapter.ViewHolder holder = null;

        // Inflation and view lookup happen only when no recycled cell is supplied.
        if (convertView == null){
            holder = new RecreationalSnacksAdapter.ViewHolder();
            // With a null root, the layout params on the XML root are ignored, and the grid uses
            // its defaults.
            convertView = inflater.inflate(R.layout.item_new_products, null);

            holder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);

            // Tagging the view with its holder lets recycled cells skip findViewById.
            convertView.setTag(holder);
        }else {
            holder = (RecreationalSnacksAdapter.ViewHolder) convertView.getTag();
        }

        holder.name_tv.setText(list.get(position).getTitle());
        // This cell's price is goods_marketprice, shown without any strike-through.
        holder.price_tv.setText("￥"+list.get(position).getGoods_marketprice());
        Glide.with(context).load(list.get(position).getImg()).into(holder.pic_iv);

        return convertView;
    }

    /*发送广播通知，携带当前商品sku*/
    private void sendBrodcastReceiver(String sku) {
        // The intent has no target component, so every receiver registered for this action string
        // receives it, with the sku under "currentPositionSize".
        Intent intent = new Intent("SHOPPINGCART_SIZEADAPTER_SEND_SHOPPINGCART_RECORD_SIZE");
        intent.putExtra("currentPositionSize",sku);
        context.sendBroadcast(intent);
    }

    /*勾选list点击监听事件*/
    class MyOnclickListerner implements  View.OnClickListener{
        private int position;


        public MyOnclickListerner(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Per-cell view cache kept as the inflated view's tag.
     */
    class ViewHolder{
        ImageView pic_iv;
        TextView name_tv,price_tv;
        RadioButton rbAttribute;
    }
}
