/* Part of the SmartRefreshLayout stand-in (see SmartRefreshLayout), which no registry serves under these v1 names. */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/** The footer shown while loading more. */
public class ClassicsFooter extends TextView implements RefreshFooter {
    /** The text shown when loading has finished. */
    public static String REFRESH_FOOTER_FINISH = "加载完成";

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setText("正在加载...");
    }

    public ClassicsFooter setDrawableSize(float size) {
        return this;
    }

    public ClassicsFooter setFinishDuration(int millis) {
        return this;
    }
}
