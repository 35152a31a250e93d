/*
 * Holds a recharge reply whose status is a boolean success rather than an int code, with data
 * carrying one string, sdk_str. A caller reads isSuccess() first and only then
 * getData().getSdk_str(); success stays false and data null until set.
 */
package com.example.admin.leiyun.MyMall.bean;

/**
 * order/appCreatPdr reply for an Alipay recharge: success and the order string for the Alipay SDK.
 */
public class RechargeBalanceBean {

    private boolean success;
    private String msg;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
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
        private String sdk_str;

        public String getSdk_str() {
            return sdk_str;
        }

        public void setSdk_str(String sdk_str) {
            this.sdk_str = sdk_str;
        }
    }
}
