/*
 * Callback for a goods row's quantity buttons, carrying flag, indexes and count.
 */
package com.example.admin.leiyun.ShoppingCart.itemclick;

import android.view.View;

public interface OnClickAddCloseListenter {
    void onItemClick(View v, int flag, int groupPosition, int childPosition, int num);
}
