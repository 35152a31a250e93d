/*
 * Shows the Data12 brand logos of an office floor as round images in item_iv_circle rows. A logo
 * path that already starts with "http" is loaded as it is; any other is treated as a path on the
 * API host and gets the host prepended. Rows have no click handling.
 */
package com.example.admin.leiyun.HomePage.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.HomePage.bean.OfficeGoodiesBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.views.RoundImageView;

import java.util.List;

/**
 * Round brand logos of the office channel (Data12 brands); a relative logo path is loaded from the API host.
 */
public class OfficeGoodiesTwelveAdapter extends RecyclerView.Adapter<OfficeGoodiesTwelveAdapter.MyHolder> {

    Context context;
    /**
     * Held by reference; every entry needs a non-null img, since bind calls startsWith on it.
     */
    List<OfficeGoodiesBean.DataBean.FloorBean.Data12Bean.BrandBean> list;

    public OfficeGoodiesTwelveAdapter(Context context, List<OfficeGoodiesBean.DataBean.FloorBean.Data12Bean.BrandBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public OfficeGoodiesTwelveAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_iv_circle, viewGroup, false);
        return new OfficeGoodiesTwelveAdapter.MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull OfficeGoodiesTwelveAdapter.MyHolder myHolder, int i) {
        if(list.get(i).getImg().startsWith("http")){
            Glide.with(context).load(list.get(i).getImg()).into(myHolder.pic_iv);
        }else{
            Glide.with(context).load("http://tapi.mall.example" + list.get(i).getImg()).into(myHolder.pic_iv);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        /**
         * Typed as RoundImageView, so the pic_iv view in item_iv_circle must be one.
         */
        RoundImageView pic_iv;
        public MyHolder(@NonNull View itemView) {
            super(itemView);

            pic_iv = itemView.findViewById(R.id.pic_iv);
        }
    }
}
