/*
 * Reads the display size from the resources' DisplayMetrics and returns it in pixels, width at
 * index 0 and height at index 1.
 */
package com.example.admin.leiyun.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * The screen's width and height in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
