/*
 * Adapts one store's goods rows for a list view. Each row shows the goods picture, name with its
 * first spec, price, quantity and check. Taps change no data here and are passed up: the check
 * with its new state, − as 1 and + as 2 with the row's current quantity, each with groupPosition
 * and the row position. Both listeners must be set before rows can be tapped.
 */
package com.example.admin.leiyun.ShoppingCart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.ShoppingCart.bean.ShoppingCartBean;
import com.example.admin.leiyun.ShoppingCart.itemclick.OnClickAddCloseListenter;
import com.example.admin.leiyun.ShoppingCart.itemclick.OnClickListenterModel;

import java.util.List;

/**
 * The goods rows of one store of the cart; checks and −/+ are reported to CartAdapter with the
 * store's position.
 */
public class ListBaseAdapter extends BaseAdapter {
    private Context context;
    /**
     * Fixed at construction and never updated, so it names the store's index at the time the
     * adapter was built.
     */
    private int groupPosition;
    /**
     * The store's own goods list, kept by reference, so changes the listeners make to the beans
     * show at the next getView.
     */
    private List<ShoppingCartBean.DataBean.CartListBean.ListBean> list;
    private OnClickListenterModel onClickListenterModel;
    private OnClickAddCloseListenter onClickAddCloseListenter;

    public ListBaseAdapter(Context context, int groupPosition, List<ShoppingCartBean.DataBean.CartListBean.ListBean> list) {
        this.context = context;
        this.groupPosition = groupPosition;
        this.list = list;
    }

    public void setOnClickListenterModel(OnClickListenterModel onClickListenterModel) {
        this.onClickListenterModel = onClickListenterModel;
    }

    public void setOnClickAddCloseListenter(OnClickAddCloseListenter onClickAddCloseListenter) {
        this.onClickAddCloseListenter = onClickAddCloseListenter;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is rebound in full and its listeners are set again, so it never keeps
        // the previous row's text, check or callbacks.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chlid, parent, false);
        }
        final ShoppingCartBean.DataBean.CartListBean.ListBean bean = list.get(position);
        final CheckBox cb_child = (CheckBox) convertView.findViewById(R.id.cb_child);
        TextView tv_child = (TextView) convertView.findViewById(R.id.tv_child);
        TextView item_chlid_money = (TextView) convertView.findViewById(R.id.item_chlid_money);
        TextView item_chlid_num = (TextView) convertView.findViewById(R.id.item_chlid_num);
        Button item_chlid_close = (Button) convertView.findViewById(R.id.item_chlid_close);
        Button item_chlid_add = (Button) convertView.findViewById(R.id.item_chlid_add);
        convertView.findViewById(R.id.tv_laji).setVisibility(View.GONE);
        Glide.with(context).load(bean.getGoods_image()).into((ImageView) convertView.findViewById(R.id.item_chlid_image));
        // Expects each goods row to carry at least one spec_info entry, since only the first is
        // shown.
        tv_child.setText(bean.getGoods_name() + " " + bean.getSpec_info().get(0));
        item_chlid_money.setText("￥" + bean.getGoods_price());
        item_chlid_num.setText(bean.getGoods_num() + "");
        cb_child.setChecked(bean.ischeck());
        // onClick runs after the CheckBox has already toggled, so isChecked() gives the new state.
        // setChecked during binding does not fire it.
        cb_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListenterModel.onItemClick(cb_child.isChecked(), v, groupPosition, position);
            }
        });
        item_chlid_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 marks −; the quantity is read from the bean at tap time, not at bind time.
                onClickAddCloseListenter.onItemClick(v, 1, groupPosition, position, bean.getGoods_num());
            }
        });
        item_chlid_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAddCloseListenter.onItemClick(v, 2, groupPosition, position, bean.getGoods_num());
            }
        });
        return convertView;
    }
}
