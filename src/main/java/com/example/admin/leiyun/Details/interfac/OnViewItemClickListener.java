/*
 * Declares a callback that receives a clicked item's view and its position.
 */
package com.example.admin.leiyun.Details.interfac;

import android.view.View;

public interface OnViewItemClickListener  {
    public void onItemClick(View view, int position);
}
