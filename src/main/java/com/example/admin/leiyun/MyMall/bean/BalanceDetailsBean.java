/*
 * One model serves both balance record replies: code, msg and data.list. Each entry holds only
 * strings: payment type and description, create and update times, an order number, a state, a
 * balance type and an amount. Because every value is text, the bean does no parsing or formatting,
 * and a list screen can show the values as they arrive. Missing keys leave null strings.
 */
package com.example.admin.leiyun.MyMall.bean;

import java.util.List;

/**
 * Balance records (Member/getMemberBalanceDetail, Member/getMemberBalanceRecharge): data.list of ready-to-show strings.
 */
public class BalanceDetailsBean {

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
        /**
         * Null when the reply carries no list.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String pay_type;
            private String pay_desc;
            private String create_time;
            private String update_time;
            private String order_sn;
            /**
             * state and balance_type are strings here, unlike the int states in AfterSaleBean, so
             * comparisons must use equals, e.g. "1".equals(getState()).
             */
            private String state;
            private String balance_type;
            /**
             * The amount is kept exactly as sent, with whatever sign and decimal places the
             * reply's text has, e.g. "-20.00".
             */
            private String balance;

            public String getPay_type() {
                return pay_type;
            }

            public void setPay_type(String pay_type) {
                this.pay_type = pay_type;
            }

            public String getPay_desc() {
                return pay_desc;
            }

            public void setPay_desc(String pay_desc) {
                this.pay_desc = pay_desc;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public void setOrder_sn(String order_sn) {
                this.order_sn = order_sn;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getBalance_type() {
                return balance_type;
            }

            public void setBalance_type(String balance_type) {
                this.balance_type = balance_type;
            }

            public String getBalance() {
                return balance;
            }

            public void setBalance(String balance) {
                this.balance = balance;
            }
        }
    }
}
