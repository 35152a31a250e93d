/*
 * Shows a list of bitmaps, one ImageView in item_evaluate_p_pic per bitmap, for the pictures
 * picked on the device for one review line. The list is kept by reference, so its size and entries
 * are read again at each count and bind.
 */
package com.example.admin.leiyun.MyMall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.admin.leiyun.R;

import java.util.List;

/**
 * 评论上传图片
 */

public class EvaluatePAdapter extends RecyclerView.Adapter<EvaluatePAdapter.MyHolder> {

    Context context;
    List<Bitmap> list;

    public EvaluatePAdapter(Context context, List<Bitmap> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public EvaluatePAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluate_p_pic, parent, false);
        return new EvaluatePAdapter.MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final EvaluatePAdapter.MyHolder holder, final int position) {
        // The bitmap is shown as given, with no scaling of it in memory.
        holder.pic_iv.setImageBitmap(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView pic_iv;

        public MyHolder(View itemView) {
            super(itemView);
            pic_iv = (ImageView)itemView.findViewById(R.id.pic_iv);
        }
    }
}
