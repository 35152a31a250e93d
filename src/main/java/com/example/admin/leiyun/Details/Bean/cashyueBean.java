package com.example.admin.leiyun.Details.Bean;

/**
 * The reply of pay/payAppOrder, the balance payment.
 */
public class cashyueBean {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
