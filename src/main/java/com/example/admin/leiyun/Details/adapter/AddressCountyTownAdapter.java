/*
 * Lists the county or town entries nested under one city entry as text rows, and reports taps by
 * position to an OnViewItemClicksListener. It is wired the same way as the city adapter: build it
 * with the list, set the listener, then map the reported position back into that list.
 */
package com.example.admin.leiyun.Details.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.leiyun.Details.Bean.SelectAddressBean;
import com.example.admin.leiyun.Details.interfac.OnViewItemClicksListener;
import com.example.admin.leiyun.R;

import java.util.List;

public class AddressCountyTownAdapter extends RecyclerView.Adapter<AddressCountyTownAdapter.MyHolder> {
    /**
     * Must be set through setOnItemClicksListener before the first tap, because onClick calls it
     * directly without checking for null.
     */
    private OnViewItemClicksListener mOnItemClickListener = null;
    Context context;
    List<SelectAddressBean.DataBeanXX.DataBeanX.DataBean> list;

    public AddressCountyTownAdapter(Context context, List<SelectAddressBean.DataBeanXX.DataBeanX.DataBean> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public AddressCountyTownAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares the province row layout, so every address level looks the same; the row shows
        // only the entry's val text.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_provice, parent, false);
        AddressCountyTownAdapter.MyHolder holder = new AddressCountyTownAdapter.MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(AddressCountyTownAdapter.MyHolder holder, final int position) {
        holder.name_address_tv.setText(list.get(position).getVal());
        // The listener is rebuilt on each bind so that a recycled holder reports its current
        // position rather than the position it was first created for.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClick(view, position);
            }
        });
    }

    //定义一个方法，方便外界调用接口
    public void setOnItemClicksListener(OnViewItemClicksListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Row count follows the constructor's list directly, so if the caller changes that list it
        // must also call a notify method.
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
       ImageView imageView1;
       TextView tx_title_a1,price_tv;
        TextView name_address_tv;
        public MyHolder(View view) {
            super(view);
            name_address_tv = view.findViewById(R.id.name_address_tv);
        }
    }
}
