/*
 * Wraps another adapter and appends one footer row after its items. Every position but the last is
 * passed to the wrapped adapter unchanged. The last position gets FOOTER_VIEW_TYPE and a holder
 * around the given footerView, and it is never bound.
 */
package com.example.admin.leiyun.ClassIfication.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class MyRefreshAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter adapter;
    private View footerView;
    /**
     * The wrapped adapter must not use 2 as a view type of its own, or its rows would get the
     * footer holder and skip binding.
     */
    public static final int FOOTER_VIEW_TYPE = 0X00000002;

    public MyRefreshAdapter(RecyclerView.Adapter adapter, View footerView) {
        this.adapter = adapter;
        this.footerView = footerView;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return FOOTER_VIEW_TYPE;
        } else {
            return adapter.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == FOOTER_VIEW_TYPE) {
            return new RecyclerView.ViewHolder(footerView) {
            };
        }

        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != FOOTER_VIEW_TYPE) {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // For example, five inner items give six rows, with the footer at position 5.
        return adapter.getItemCount() + 1;
    }
}
