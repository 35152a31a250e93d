/*
 * Models a payment reply: code and msg plus a data object with one entry per payment method.
 * alipay_str is a single string, wxpay_str is a group of signed fields, and blance_info holds the
 * order serial, the pay serial and the order type. There are getters only, so every value comes
 * from the parsed reply.
 */
package com.example.admin.leiyun.Details.Bean;

import com.google.gson.annotations.SerializedName;

/**
 * The reply of Buy/creatOrder and Order/appPayOrder: what each payment method needs.
 */
public class CashierBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String alipay_str;
        /**
         * Any of the three entries may be absent from a reply and then reads as null.
         */
        private WxpayStrBean wxpay_str;
        private BlanceInfoBean blance_info;

        public String getAlipay_str() {
            return alipay_str;
        }

        public WxpayStrBean getWxpay_str() {
            return wxpay_str;
        }

        public BlanceInfoBean getBlance_info() {
            return blance_info;
        }

        public static class WxpayStrBean {
            private String appid;
            private String partnerid;
            private String prepayid;
            private String noncestr;
            /**
             * Held as an int, so the value in the reply must fit in an int.
             */
            private int timestamp;
            /**
             * The JSON key is package, which is a Java keyword. The field is therefore named
             * packageX, and this annotation maps it back; changing the annotation breaks the
             * mapping.
             */
            @SerializedName("package")
            private String packageX;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public int getTimestamp() {
                return timestamp;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getSign() {
                return sign;
            }
        }

        public static class BlanceInfoBean {
            private String orderSn;
            private String paySn;
            private String orderType;

            public String getOrderSn() {
                return orderSn;
            }

            public String getPaySn() {
                return paySn;
            }

            public String getOrderType() {
                return orderType;
            }
        }
    }
}
