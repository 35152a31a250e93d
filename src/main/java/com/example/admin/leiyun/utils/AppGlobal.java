/*
 * Holds shared string constants: Chinese network error messages shown to users and the keys
 * "video", "document" and "image".
 */
package com.example.admin.leiyun.utils;

//----------------用来统一管理程序中的字符串------
public class AppGlobal {
    //网络中的提示语
    public final static String CURRENT_NETWORK_IS_NOT_USEFUL = "当前网络不可用";
    public final static String JSON_PATTERN_ERROR = "json格式错误";
    public final static String VISIT_ERROR = "访问出错";

    public final static String VIDEO = "video";
    public final static String DOCUMENT = "document";
    public final static String IMAGE = "image";

}
