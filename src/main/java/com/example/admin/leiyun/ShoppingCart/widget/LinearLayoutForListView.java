/*
 * ListView that measures itself tall enough to lay out all of its rows, so it can sit inside a
 * scrolling parent, as it does in CartAdapter's rows, without scrolling itself.
 */
package com.example.admin.leiyun.ShoppingCart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class LinearLayoutForListView extends ListView {
    public LinearLayoutForListView(Context context) {
        super(context);
    }


    public LinearLayoutForListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so every row is shown inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec( Integer.MAX_VALUE >> 2 , MeasureSpec.AT_MOST);

        // The size is Integer.MAX_VALUE >> 2 because MeasureSpec keeps the mode in the top two
        // bits, and AT_MOST lets the list take whatever height its rows need.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
