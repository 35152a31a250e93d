/*
 * Holds a reply whose data is a single boolean, read through isData(); when data is never set it
 * stays false, the same as a false answer.
 */
package com.example.admin.leiyun.MyMall.bean;

/**
 * 发送、校验短信验证码的返回
 */
public class SendPayLoginPwdBean {

    private int code;
    private String msg;
    private boolean data;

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

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
