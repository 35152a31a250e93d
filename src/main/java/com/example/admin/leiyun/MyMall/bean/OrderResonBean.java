package com.example.admin.leiyun.MyMall.bean;

/**
 * 取消原因列表 (only its row type is named by the code)
 */
public class OrderResonBean {

    public static class DataBean {

        public static class ListBean {
        }
    }
}
