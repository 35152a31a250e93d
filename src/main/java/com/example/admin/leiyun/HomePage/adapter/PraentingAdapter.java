/*
 * Supplies GridView cells from ParentingBean Data6Bean ListBean entries using the BaseAdapter
 * view-recycling pattern. getView inflates item_new_products only when no recycled view is given.
 * It stores the looked-up views in a ViewHolder tag and rebinds the title, price and image on
 * every call. The price shown here is goods_marketprice, with no strike-through. getItem returns
 * the entry's sku string rather than the entry. A private helper can broadcast a sku under a fixed
 * action name.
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
import com.example.admin.leiyun.HomePage.bean.ParentingBean;
import com.example.admin.leiyun.R;

import java.util.List;

public class PraentingAdapter extends BaseAdapter {

    private Context  context;
    private List<ParentingBean.DataBean.FloorBean.Data6Bean.ListBean> list;
    private GridView gridView;
    private LayoutInflater inflater;
    private int itemCount;


    /**
     * The inflater is created once from the given context and reused for every new cell.
     */
    public PraentingAdapter(Context context, List<ParentingBean.DataBean.FloorBean.Data6Bean.ListBean> list, GridView gridView) {
        this.context = context;
        this.list = list;
        this.gridView = gridView;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // itemCount tracks the size reported by the latest count query.
        itemCount = list.size();
        return list.size();
    }

    @Override
    public String getItem(int position) {
        // AdapterView.getItemAtPosition returns this value, so a click handler on the grid
        // receives the goods_sku string, not the bean.
        return list.get(position).getGoods_sku();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means the grid has no recycled cell, so one is built and its views
        // are looked up once.
        if (convertView == null){
            holder = new ViewHolder();
            // A null root discards the XML root's layout params, leaving the GridView to apply its
            // own defaults.
            convertView = inflater.inflate(R.layout.item_new_products, null);

            holder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);

            // The holder is stored as the tag, so the else branch below can skip the findViewById
            // lookups on reused cells.
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name_tv.setText(list.get(position).getTitle());
        // The "￥" prefix is followed by goods_marketprice here; for example, 129 shows as ￥129.
        holder.price_tv.setText("￥"+list.get(position).getGoods_marketprice());
        Glide.with(context).load(list.get(position).getImg()).into(holder.pic_iv);

        return convertView;
    }

    /*发送广播通知，携带当前商品sku*/
    private void sendBrodcastReceiver(String sku) {
        // Sent as an implicit broadcast through the context, so any receiver registered for this
        // action gets the sku in the "currentPositionSize" extra.
        Intent intent = new Intent("SHOPPINGCART_SIZEADAPTER_SEND_SHOPPINGCART_RECORD_SIZE");
        intent.putExtra("currentPositionSize",sku);
        context.sendBroadcast(intent);
    }

    /*勾选list点击监听事件*/
    class MyOnclickListerner implements View.OnClickListener{
        private int position;

        public MyOnclickListerner(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Caches the cell's views so each recycled cell only rebinds data.
     */
    class ViewHolder{
        ImageView pic_iv;
        TextView name_tv,price_tv;
        RadioButton rbAttribute;
    }
}
