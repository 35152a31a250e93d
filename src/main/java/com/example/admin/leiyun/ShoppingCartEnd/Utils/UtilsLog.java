package com.example.admin.leiyun.ShoppingCartEnd.Utils;

import android.util.Log;

/**
 * des:日志输出类
 */

public class UtilsLog {
    /**
     * DEBUG is a constant true, so every method below forwards to android.util.Log. Setting it
     * false silences all five at once.
     */
    private static final Boolean DEBUG = true;
    /**
     * Every message shares this one tag, so filter logcat by it.
     */
    private static final String TAG = "CAONIMA";

    /**
     * Debug
     *
     * @param msg 输出信息
     */
    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Info
     *
     * @param msg 输出信息
     */
    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Error
     *
     * @param msg 输出信息
     */
    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Warning
     *
     * @param msg 输出信息
     */
    public static void w(String msg) {
        if (DEBUG) {
            Log.w(TAG, msg);
        }
    }

    /**
     * What a Terrible Failure
     *
     * @param msg 输出信息
     */
    public static void f(String msg) {
        if (DEBUG) {
            Log.wtf(TAG, msg);
        }
    }
}
