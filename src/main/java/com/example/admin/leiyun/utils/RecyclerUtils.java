/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package com.example.admin.leiyun.utils;

import android.content.Context;

/**
 * 列表尺寸工具
 */
public class RecyclerUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
