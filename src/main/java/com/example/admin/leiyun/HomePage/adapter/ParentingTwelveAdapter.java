/*
 * Shows ParentingBean Data12Bean BrandBean entries as image-only rows inflated from
 * item_iv_circle. Each bind only loads the entry's image through Glide into the row's
 * RoundImageView; no text or click handler is set. Image values are either absolute URLs or paths
 * joined onto a fixed host.
 */
package com.example.admin.leiyun.HomePage.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.HomePage.bean.ParentingBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.views.RoundImageView;

import java.util.List;

public class ParentingTwelveAdapter extends RecyclerView.Adapter<ParentingTwelveAdapter.MyHolder> {

    Context context;
    /**
     * Kept as the caller's reference; its size is the row count, and each entry's img must be
     * non-null.
     */
    List<ParentingBean.DataBean.FloorBean.Data12Bean.BrandBean> list;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ParentingTwelveAdapter(Context context, List<ParentingBean.DataBean.FloorBean.Data12Bean.BrandBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ParentingTwelveAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_iv_circle, viewGroup, false);
        return new ParentingTwelveAdapter.MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ParentingTwelveAdapter.MyHolder myHolder, int i) {
        // startsWith is called on getImg, so a null img throws here. Any value beginning with
        // "http", https URLs included, counts as absolute.
        if(list.get(i).getImg().startsWith("http")){
            // The fixed host in the else branch has no trailing slash, so a relative value such as
            // /img/b.png needs its own leading slash to form a valid URL.
            Glide.with(context).load(list.get(i).getImg()).into(myHolder.pic_iv);
        }else{
            // relative image paths are served from the API host
            Glide.with(context).load("http://tapi.mall.example" + list.get(i).getImg()).into(myHolder.pic_iv);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        /**
         * pic_iv in item_iv_circle must really be a RoundImageView, or the assignment from
         * findViewById fails with a ClassCastException.
         */
        RoundImageView pic_iv;
        public MyHolder(@NonNull View itemView) {
            super(itemView);

            pic_iv = itemView.findViewById(R.id.pic_iv);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
