/*
 * Holds an upload reply with no nested data object: code, msg and the address sit side by side at
 * the top level, so one getter call reads the address, and an absent one shows as null.
 */
package com.example.admin.leiyun.MyMall.order;

/**
 * The reply to a picture upload: the picture's url is imgUrl.
 */
public class AfterSalesChartBean {

    private int code;
    private String msg;
    private String imgUrl;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}

