/*
 * Draws the same timeline as LogisticsAdapter, but from OrderTrackBean entries, whose oprate_time
 * and content fields take the place of accept time and station. Each row shows a month-day and a
 * clock time cut from that timestamp, along with the content text. The first row shows the head
 * icon and the rows below it show a gray dot.
 */
package com.example.admin.leiyun.MyMall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.leiyun.MyMall.bean.ViewLogiticsBean;
import com.example.admin.leiyun.R;

import java.util.List;

/**
 * 物流
 */

public class LogisticsAdapters extends RecyclerView.Adapter<LogisticsAdapters.MyHolder> {

    public class MyHolder extends RecyclerView.ViewHolder {

        ImageView imageView1, pic_tv_gray;
        TextView address_status, yr, sfm;

        public MyHolder(View itemView) {
            super(itemView);

            imageView1 = (ImageView) itemView.findViewById(R.id.pic_tv);
            pic_tv_gray = (ImageView) itemView.findViewById(R.id.pic_tv_gray);

            yr = (TextView) itemView.findViewById(R.id.yr);
            sfm = (TextView) itemView.findViewById(R.id.sfm);

            address_status = (TextView) itemView.findViewById(R.id.address_status);

        }
    }

    Context context;
    /**
     * Entries in display order; position 0 is the head of the timeline.
     */
    List<ViewLogiticsBean.DataBeanX.OrderTrackBean> list;

    public LogisticsAdapters(Context context, List<ViewLogiticsBean.DataBeanX.OrderTrackBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_logistics, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        String accept_time = list.get(position).getOprate_time();
        // An empty time leaves yr and sfm untouched, and any other value needs at least 10
        // characters. With a yyyy-MM-dd HH:mm:ss layout, characters 5 to 9 give MM-dd and the
        // final 8 give HH:mm:ss.
        if (!"".equals(accept_time)) {
            String monthDay = accept_time.substring(5, 10);
            String time = accept_time.substring((accept_time.length() - 8), accept_time.length());

            holder.yr.setText(monthDay);
            holder.sfm.setText(time);
        }

        holder.address_status.setText(list.get(position).getContent());


        // Each branch resets both images, so a holder recycled from the head row does not keep its
        // icon, and a head row does not keep a gray dot.
        if (position == 0) {
            holder.imageView1.setVisibility(View.VISIBLE);
            holder.imageView1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.qianshou));
            holder.pic_tv_gray.setVisibility(View.GONE);
        } else {
            holder.imageView1.setVisibility(View.INVISIBLE);
            holder.pic_tv_gray.setVisibility(View.VISIBLE);
            holder.pic_tv_gray.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.oval_gray));
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
