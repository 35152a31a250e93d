/*
 * A GridLayoutManager whose canScrollVertically always returns false, so a RecyclerView using it
 * never scrolls vertically itself. The constructors only forward to GridLayoutManager.
 */
package com.example.admin.leiyun.HomePage.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class MySelfGridLayoutManager extends GridLayoutManager {


    public MySelfGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MySelfGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MySelfGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

        /**
         * Returning false makes the RecyclerView ignore vertical drags and leave them to an outer
         * scroller.
         */
        @Override
        public boolean canScrollVertically() {
            return false;
        }


}
