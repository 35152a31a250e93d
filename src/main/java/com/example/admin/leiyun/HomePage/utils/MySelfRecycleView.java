/*
 * A RecyclerView that measures its height against a very large AT_MOST limit. It therefore grows
 * to its full content height, and an enclosing scroller does the scrolling.
 */
package com.example.admin.leiyun.HomePage.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MySelfRecycleView extends RecyclerView {
    public MySelfRecycleView(Context context) {
        super(context);
    }

    public MySelfRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MySelfRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 keeps the size inside the bits a MeasureSpec allows for it. AT_MOST lets
        // the list size itself to all its items instead of a clipped height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
