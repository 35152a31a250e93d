/*
 * Shows each city entry of a chosen province as a one-line text row in a RecyclerView and passes
 * taps to an OnViewItemClicksListener as a row position. The caller builds the adapter with the
 * list, registers the listener through setOnItemClicksListener, and then uses the reported
 * position as an index into that same list.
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

public class AddressCityAdapter extends RecyclerView.Adapter<AddressCityAdapter.MyHolder> {
    /**
     * Set only through setOnItemClicksListener, and it must be set before any row is tapped,
     * because the click handler calls it without a null check.
     */
    private OnViewItemClicksListener mOnItemClickListener = null;
    Context context;
    List<SelectAddressBean.DataBeanXX.DataBeanX> list;

    public AddressCityAdapter(Context context, List<SelectAddressBean.DataBeanXX.DataBeanX> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public AddressCityAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the province list; only the text view named name_address_tv
        // is looked up and filled.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_provice, parent, false);
        AddressCityAdapter.MyHolder holder = new AddressCityAdapter.MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(AddressCityAdapter.MyHolder holder, final int position) {
        holder.name_address_tv.setText(list.get(position).getVal());
        // A new listener is attached on every bind because holders are recycled, so the position
        // it reports is the one this row had when it was last bound.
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
        // The count is read straight from the list passed in, so changes to that list show only
        // after the caller calls a notify method.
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
