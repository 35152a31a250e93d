/*
 * Callback giving a goods row's new check state with its group and child indexes.
 */
package com.example.admin.leiyun.ShoppingCart.itemclick;

import android.view.View;

public interface OnClickListenterModel {
    void onItemClick(boolean ischeck, View v, int groupPosition, int childPosition);
}
