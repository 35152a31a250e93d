/*
 * Posts every toast to a Handler on the main looper, so a call from any thread shows it on the
 * main thread after the current main-thread work, always with the application instance as context.
 */
package com.example.admin.leiyun.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.example.admin.leiyun.Base.BaseApplication;

/**
 * Toasts from any thread, with the application's context.
 */
public class ToastUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(int resId) {
        // The resource string is resolved on the caller's thread before posting.
        showToast(BaseApplication.getInstance().getString(resId));
    }

    public static void showToast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
