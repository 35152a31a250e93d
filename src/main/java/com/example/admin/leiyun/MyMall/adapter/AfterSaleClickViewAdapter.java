/*
 * Binds courier tracking entries to the rows of the logistics dialog that
 * AfterSalesProgressAdapter opens. Each row shows an entry's time and its station text.
 */
package com.example.admin.leiyun.MyMall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.leiyun.MyMall.bean.ApplyAfterSaleDetailBean;
import com.example.admin.leiyun.R;

import java.util.List;

/**
 * 申请售后物流弹出框适配器
 */

public class AfterSaleClickViewAdapter extends RecyclerView.Adapter<AfterSaleClickViewAdapter.MyHolder> {

    Context context;
    /**
     * Held by reference. getItemCount and binding read it at call time, so a caller that changes
     * the list must notify the adapter.
     */
    List<ApplyAfterSaleDetailBean.DataBean.ExpressTracesBean.TracesBean> list;

    public AfterSaleClickViewAdapter(Context context, List<ApplyAfterSaleDetailBean.DataBean.ExpressTracesBean.TracesBean> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_after_chick_view, parent, false);


        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Rows follow the order of the list as given. Only the time and station texts are filled.
        holder.acceptTimeText.setText(list.get(position).getAcceptTime());
        holder.acceptStationText.setText(list.get(position).getAcceptStation());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        TextView acceptTimeText;
        TextView acceptStationText;
        ImageView iconImg;
        TextView titleText;
        TextView extraText;
        TextView detailText;
        public MyHolder(View itemView) {
            super(itemView);
            // The ids a2 and a3 match the ones the progress rows use for their time and station
            // views.
            acceptTimeText = (TextView)itemView.findViewById(R.id.a2);
            acceptStationText = (TextView)itemView.findViewById(R.id.a3);

        }
    }
}
