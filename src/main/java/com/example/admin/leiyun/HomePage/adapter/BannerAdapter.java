/*
 * Binds a list of banner entries to a RecyclerView, loading each entry's img into an ImageView
 * that is itself the whole row.
 */
package com.example.admin.leiyun.HomePage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.HomePage.bean.WordMouthSelectionBean;
import com.example.admin.leiyun.R;

import java.util.ArrayList;

/**
 * The banner strip of a type-8 word-of-mouth floor: one full-width picture per banner.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.MyHolder> {
    Context context;
    /**
     * The constructor keeps the caller's list itself, so it must be non-null and the item count
     * follows its size.
     */
    ArrayList<WordMouthSelectionBean.DataBean.FloorBean.Data8Bean.BannerBean> list;

    public BannerAdapter(Context context, ArrayList<WordMouthSelectionBean.DataBean.FloorBean.Data8Bean.BannerBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view_banner layout's root must be an ImageView, or this cast throws
        // ClassCastException.
        return new MyHolder((ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Glide loads the picture for the bound position into the recycled view, replacing
        // whatever it showed before.
        Glide.with(context).load(list.get(position).getImg()).into(holder.banner_iv);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView banner_iv;

        public MyHolder(ImageView itemView) {
            super(itemView);
            banner_iv = itemView;
        }
    }
}
