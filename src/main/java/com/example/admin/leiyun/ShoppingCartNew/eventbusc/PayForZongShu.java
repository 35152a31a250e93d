/*
 * Event that pairs a message string with an int total; neither field changes after construction,
 * so each update needs a new object.
 */
package com.example.admin.leiyun.ShoppingCartNew.eventbusc;

/**
 *  订单付款底部的总数
 */

public class PayForZongShu {

    private String mMsg;
    private int temp;

    public PayForZongShu(String msg,int temp) {
        this.mMsg = msg;
        this.temp = temp;
    }

    public String getMsg() {
        return mMsg;
    }

    public int getTemp() {
        return temp;
    }
}
