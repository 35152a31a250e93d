package com.example.admin.leiyun.utils;

import java.util.Locale;

public class StringUtil {

    /**
     * The amount with two decimals.
     */
    public static String formatDouble(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
