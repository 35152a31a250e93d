/*
 * Callback that CartAdapter fires after a check or quantity change in a group.
 */
package com.example.admin.leiyun.ShoppingCart.itemclick;

import android.view.View;

public interface OnItemMoneyClickListener {
    void onItemClick(View v, int position);
}
