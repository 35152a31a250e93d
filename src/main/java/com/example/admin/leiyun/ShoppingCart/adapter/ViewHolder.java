/*
 * Minimal RecyclerView holder that wraps an item view and binds no fields.
 */
package com.example.admin.leiyun.ShoppingCart.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }
}
