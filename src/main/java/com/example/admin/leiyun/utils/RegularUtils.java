/*
 * Checks a mobile number against a single regex; null returns false rather than throwing.
 */
package com.example.admin.leiyun.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegularUtils {

    /**
     * 手机号：11位，1开头，第二位3-9
     */
    public static boolean checkMobile(String mobile) {
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }
}
