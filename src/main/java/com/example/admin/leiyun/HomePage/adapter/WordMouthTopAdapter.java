/*
 * Shows a row of title strings and marks the one whose index equals the stored position as
 * selected, both through setSelected and with a different text color. setList and setPosition only
 * store values and never notify, so after either the caller must call notifyDataSetChanged for the
 * strip to redraw. Taps are not handled here: they go, with their index, to the registered
 * listener, which decides what becomes selected.
 */
package com.example.admin.leiyun.HomePage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.admin.leiyun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of titles; the one at the set position is shown selected.
 */
public class WordMouthTopAdapter extends RecyclerView.Adapter<WordMouthTopAdapter.MyHolder> {
    Context context;
    /**
     * Starts empty, so the strip shows no items until setList is called.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Defaults to 0, so the first title is selected until setPosition is called.
     */
    private int position;
    private MyItemClickListener listener;

    public WordMouthTopAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public List<String> getList() {
        // Returns the live list, not a copy; changes made through it show after the next notify.
        return list;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_word_mouth_top, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        holder.title_tv.setText(list.get(position));
        holder.title_tv.setSelected(position == this.position);
        holder.title_tv.setTextColor(context.getResources().getColor(position == this.position ? R.color.yelllowd : R.color.ninenine));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView title_tv;

        public MyHolder(View view) {
            super(view);
            title_tv = (TextView) view.findViewById(R.id.title_tv);
        }
    }

    public interface MyItemClickListener {
        void onItemClick(View v, int position);
    }
}
