/*
 * Event that pairs a message string with a double amount. Both are set only in the constructor and
 * are then read through the getters.
 */
package com.example.admin.leiyun.ShoppingCartNew.eventbusc;

/**
 * 底部paybutton的paymsg
 */

public class PayForTotalMoney {

    private String mMsg;
    private double temp;

    public PayForTotalMoney(String msg,double temp) {
        this.mMsg = msg;
        this.temp = temp;
    }

    public String getMsg() {
        return mMsg;
    }

    public double getTemp() {
        return temp;
    }
}
