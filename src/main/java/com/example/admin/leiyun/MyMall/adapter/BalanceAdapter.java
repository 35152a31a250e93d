/*
 * Binds the user's balance transaction records to rows that show pay type, creation time and
 * balance. Tapping a row opens TransactionDetailsActivity and passes eight fields of that record
 * as string-keyed extras, "one" through "eight". The adapter only reads the list it was given and
 * never changes it.
 */
package com.example.admin.leiyun.MyMall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.leiyun.MyMall.TransactionDetailsActivity;
import com.example.admin.leiyun.MyMall.bean.BalanceDetailsBean;
import com.example.admin.leiyun.MyMall.bean.OrderListBean;
import com.example.admin.leiyun.R;

import java.util.ArrayList;

/**
 * 我的余额适配器
 * */
public class BalanceAdapter extends RecyclerView.Adapter<BalanceAdapter.myViewHodler>{

    private Context context;
    /**
     * The caller's list is held by reference. Rows show whatever it contains when they are bound.
     */
    private ArrayList<BalanceDetailsBean.DataBean.ListBean> list;
    private BottomSheetDialog dialog;
    private AllOrdersAdapter.OnItemClickListener onItemClickListener;
    public BalanceAdapter(Context context, ArrayList<BalanceDetailsBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public myViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_balance_list,
                parent, false);
        return new myViewHodler(view);
    }

    @Override
    public void onBindViewHolder(myViewHodler hodler, final int position) {
        // Each row shows the creation time. The detail screen is sent the update time instead,
        // under "three".
        final BalanceDetailsBean.DataBean.ListBean listBean = list.get(position);
        hodler.item_name_tv.setText(listBean.getPay_type());
        hodler.item_time_tv.setText(listBean.getCreate_time());
        hodler.money_tv.setText(listBean.getBalance());
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                                // The record is read again when tapped, using the position
                                // captured at bind time. If the list changes without a rebind, the
                                // click can reach a different record or go out of range.
                                Intent intent = new Intent(context,TransactionDetailsActivity.class);
                                // The detail screen reads these values back by key. "one" and
                                // "seven" both carry the pay type, and "eight" carries the same
                                // balance the row shows.
                                intent.putExtra("one",list.get(position).getPay_type());
                                intent.putExtra("two",list.get(position).getPay_desc());
                                intent.putExtra("three",list.get(position).getUpdate_time());
                                intent.putExtra("four",list.get(position).getOrder_sn());
                                intent.putExtra("five",list.get(position).getState());
                                intent.putExtra("six",list.get(position).getBalance_type());
                                intent.putExtra("seven",list.get(position).getPay_type());
                                intent.putExtra("eight",list.get(position).getBalance());
                                context.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    class myViewHodler extends RecyclerView.ViewHolder {
        private ImageView mItemGoodsImg;
        private TextView item_name_tv,item_time_tv,money_tv;
        /**
         * Only the three text views are looked up. mItemGoodsImg stays null.
         */
        public myViewHodler(View itemView) {
            super(itemView);
            item_name_tv = (TextView) itemView.findViewById(R.id.item_name_tv);
            item_time_tv = (TextView) itemView.findViewById(R.id.item_time_tv);
            money_tv = (TextView) itemView.findViewById(R.id.money_tv);
        }
    }
    public void setOnItemClickListener(AllOrdersAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    public interface OnItemClickListener {
        void OnItemClick(View view, OrderListBean.DataBean.ListBean item);
    }

}
