/*
 * Callback for a store group's checkbox, carrying its new state and position.
 */
package com.example.admin.leiyun.ShoppingCart.itemclick;

import android.view.View;

public interface OnViewItemClickListener {
    void onItemClick(boolean ischeck, View v, int position);
}
