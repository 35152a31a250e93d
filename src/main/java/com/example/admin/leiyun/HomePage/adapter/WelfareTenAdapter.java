/*
 * Fills a GridView with welfare-mall goods cells and reports a tapped cell's SKU by broadcast
 * rather than opening a screen itself. getView inflates a cell or reuses one, keeping its child
 * views in a ViewHolder stored as the view tag, then binds title, price and image from the entry
 * at that index. Each bind gives the cell background a new MyOnclickListerner that holds the
 * position; on tap it reads the SKU and hands it to sendBrodcastReceiver, which sends an Intent
 * that any receiver registered for that action can handle.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.HomePage.bean.WelfareMallBean;
import com.example.admin.leiyun.R;

import java.util.List;

public class WelfareTenAdapter extends BaseAdapter {
    private Context context;
    private List<WelfareMallBean.DataBean.FloorBean.Data10Bean.ListBean> list;
    private LayoutInflater inflater;
    private GridView gridView;

    private int itemCount;

    public WelfareTenAdapter(Context context, List<WelfareMallBean.DataBean.FloorBean.Data10Bean.ListBean> list, GridView gridView) {
        this.context = context;
        this.list = list;
        this.gridView = gridView;
        inflater = LayoutInflater.from(this.context);

    }

    @Override
    public int getCount() {
        itemCount = list.size();
        return list.size();
    }

    @Override
    public String getItem(int i) {
        // Returns the entry's SKU string rather than the bean, which is the same value the click
        // broadcast carries.
        return list.get(i).getGoods_sku();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final WelfareTenAdapter.ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new WelfareTenAdapter.ViewHolder();
            // Inflated with no parent, so the view is built once and then reused through its tag.
            view = inflater.inflate(R.layout.item_recreation_snacks,
                    null);
            viewHolder.pic_iv = view.findViewById(R.id.pic_iv);
            viewHolder.name_tv = view.findViewById(R.id.name_tv);
            viewHolder.price_tv = view.findViewById(R.id.price_tv);
            viewHolder.llyt_bg = view.findViewById(R.id.llyt_bg);
            view.setTag(viewHolder);

        } else {
            viewHolder = (WelfareTenAdapter.ViewHolder) view.getTag();

        }

        viewHolder.name_tv.setText(list.get(i).getTitle());
        // The price is the currency sign followed by the raw market-price value, so 12.5 shows as
        // ￥12.5.
        viewHolder.price_tv.setText("￥" + list.get(i).getGoods_marketprice());


        Glide.with(context).load(list.get(i).getImg()).into(viewHolder.pic_iv);
        // Each bind replaces the old listener, so a recycled cell reports its current position and
        // not the one it first showed.
        viewHolder.llyt_bg.setOnClickListener(new WelfareTenAdapter.MyOnclickListerner(i) );



        return view;
    }

    /**
     * Holds the bind-time position; the SKU is read only at click time, so list must still
     * contain that index then.
     */
    class MyOnclickListerner implements View.OnClickListener {
        private int position;

        public MyOnclickListerner(int position) {
            this.position = position;

        }

        @Override
        public void onClick(View view) {
            String goods_sku = list.get(position).getGoods_sku();
            sendBrodcastReceiver(goods_sku);
        }
    }

    private void sendBrodcastReceiver(String goodsSku) {
        Intent intent = new Intent("BROADCASTING_WELFARE_MALL_SHOPPING_ID");
        // Receivers read the SKU under the extra key Goods_sku, and the action string and this key
        // must both match what they listen for.
        intent.putExtra("Goods_sku", goodsSku);
        context.sendBroadcast(intent);
    }
    /** 优化ListView的组件 */
    class ViewHolder {
        ImageView pic_iv;
        RadioButton rbAttribute;
        /** 名字 */
        TextView name_tv;
        TextView price_tv;
        LinearLayout llyt_bg;
    }
}
