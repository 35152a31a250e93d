/*
 * Shows a list of image addresses in a RecyclerView, one ImageView row per string, each inflated
 * from item_evaluate_iv_pic and filled by Glide when bound.
 */
package com.example.admin.leiyun.MyMall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.R;

import java.util.List;

/**
 * 评论图片适配器
 */

public class EvaluateSAdapter extends RecyclerView.Adapter<EvaluateSAdapter.MyHolder> {

    public class MyHolder extends RecyclerView.ViewHolder {

        ImageView pic_iv;

        public MyHolder(View itemView) {
            super(itemView);
            pic_iv = (ImageView) itemView.findViewById(R.id.pic_iv);
        }
    }

    Context context;
    /**
     * Image sources in display order; the caller's list is stored as given, so later changes to it
     * appear only after a notify call.
     */
    List<String> list;

    public EvaluateSAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluate_iv_pic, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        // Glide is tied to the constructor's context rather than the parent view, and loading into
        // a recycled ImageView replaces whatever request that row held before.
        Glide.with(context).load(list.get(position)).into(holder.pic_iv);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
