/*
 * Holds a recharge reply whose data carries app id, partner id, prepay id, package, nonce,
 * timestamp and two signature strings. All of these are strings except timestamp, an int, and each
 * is read through its own getter when the request is put together.
 */
package com.example.admin.leiyun.MyMall.bean;

import com.google.gson.annotations.SerializedName;

/**
 * order/appCreatPdr reply for a WeChat recharge: code 0 and the pay request's fields.
 */
public class RechargeWxBean {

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
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword and cannot be a field name, so the field is packageX and
         * Gson's SerializedName maps the JSON key package onto it; the field can be renamed, but
         * without the annotation Gson would look for a key named packageX and leave this null.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        /**
         * An int, unlike the other fields here; a request that wants it as text needs
         * String.valueOf(getTimestamp()).
         */
        private int timestamp;
        private String sign;
        private String data_sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getData_sign() {
            return data_sign;
        }

        public void setData_sign(String data_sign) {
            this.data_sign = data_sign;
        }
    }
}
