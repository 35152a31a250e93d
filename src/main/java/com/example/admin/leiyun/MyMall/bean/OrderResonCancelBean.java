/*
 * Holds a reply that carries only a status code and a message, with no data part; code stays 0 and
 * msg null until set.
 */
package com.example.admin.leiyun.MyMall.bean;

/**
 * 取消订单、申请退款、确认收货的回复
 */
public class OrderResonCancelBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
