/*
 * Holds an upload reply: code, msg, and data, whose single src field is the returned address.
 * Reading the address goes through getData().getSrc(), so data must be checked for null first when
 * the reply has none.
 */
package com.example.admin.leiyun.MyMall.bean;

/**
 * 图片上传返回的地址
 */
public class PictureAddressBean {

    private int code;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String src;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }
    }
}
