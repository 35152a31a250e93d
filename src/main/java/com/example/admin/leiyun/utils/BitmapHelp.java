package com.example.admin.leiyun.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps downloaded files.
 */
public class BitmapHelp {

    /**
     * The app's cache directory: on the external storage when it is mounted, else the internal one.
     */
    public static String getCacheRoot(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
