/*
 * A GridView that measures itself to its full content height and ignores any item-click listener
 * set through either setOnItemClickListener overload.
 */
package com.example.admin.leiyun.HomePage.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

// 设置不滚动
public class MySelfGridView extends GridView {
    public MySelfGridView(Context context) {
        super(context);
    }

    public MySelfGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MySelfGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is a very large size
        // that still fits. AT_MOST lets the grid take as much height as its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setOnItemClickListener(OnClickListener listener) {

    }

    /**
     * Both overloads drop the listener, so taps on items reach no listener set through them.
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {

    }
}
