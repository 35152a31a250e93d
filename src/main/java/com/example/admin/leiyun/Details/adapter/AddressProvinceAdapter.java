/*
 * Shows the top-level address entries as text rows in a RecyclerView and reports the tapped row's
 * position to an OnViewItemClickListener. Unlike the city and town adapters, it uses the singular
 * listener type, and setOnItemClickListener is the method that registers it.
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
import com.example.admin.leiyun.Details.interfac.OnViewItemClickListener;
import com.example.admin.leiyun.R;

import java.util.List;

public class AddressProvinceAdapter extends RecyclerView.Adapter<AddressProvinceAdapter.MyHolder> {
    /**
     * Declared with OnViewItemClickListener rather than the plural interface used by the lower
     * levels, so it needs its own callback object. It must be set before any tap.
     */
    private OnViewItemClickListener mOnItemClickListener = null;
    Context context;
    List<SelectAddressBean.DataBeanXX> list;

    public AddressProvinceAdapter(Context context, List<SelectAddressBean.DataBeanXX> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_provice, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Each row shows only the entry's val field. The entry's nested city list is left for the
        // caller to read after a tap.
        holder.name_address_tv.setText(list.get(position).getVal());
        // The final position captured here is what onItemClick receives, so the caller should
        // index the same list it passed in.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClick(view, position);
            }
        });
    }

    //定义一个方法，方便外界调用接口
    public void setOnItemClickListener(OnViewItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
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
