/*
 * Holds the after-sale list reply: code and msg at the top, then data.list with one entry per
 * refund request. Each entry has two serial numbers, a goods name, count and image, a description
 * and three integer states. Field names follow the reply's keys, so renaming a field or its
 * accessors breaks its match with that key. Nothing here checks values: a missing list stays null
 * and missing numbers stay 0.
 */
package com.example.admin.leiyun.MyMall.bean;

import java.util.List;

/**
 * 售后列表 (member/getRefundList)
 */
public class AfterSaleBean {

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
         * Null, not empty, when the reply has no list, so callers must check before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /**
             * Both serial numbers are kept as strings, so leading zeros and long values survive
             * unchanged.
             */
            private String order_sn;
            private String refund_sn;
            private String goods_name;
            private int goods_num;
            private String goods_image;
            private String refund_desc;
            /**
             * The three states are plain ints with no mapping here; code that shows them must
             * decide what each number means.
             */
            private int seller_state;
            private int goods_state;
            private int refund_state;

            public String getOrder_sn() {
                return order_sn;
            }

            public void setOrder_sn(String order_sn) {
                this.order_sn = order_sn;
            }

            public String getRefund_sn() {
                return refund_sn;
            }

            public void setRefund_sn(String refund_sn) {
                this.refund_sn = refund_sn;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public int getGoods_num() {
                return goods_num;
            }

            public void setGoods_num(int goods_num) {
                this.goods_num = goods_num;
            }

            public String getGoods_image() {
                return goods_image;
            }

            public void setGoods_image(String goods_image) {
                this.goods_image = goods_image;
            }

            public String getRefund_desc() {
                return refund_desc;
            }

            public void setRefund_desc(String refund_desc) {
                this.refund_desc = refund_desc;
            }

            public int getSeller_state() {
                return seller_state;
            }

            public void setSeller_state(int seller_state) {
                this.seller_state = seller_state;
            }

            public int getGoods_state() {
                return goods_state;
            }

            public void setGoods_state(int goods_state) {
                this.goods_state = goods_state;
            }

            public int getRefund_state() {
                return refund_state;
            }

            public void setRefund_state(int refund_state) {
                this.refund_state = refund_state;
            }
        }
    }
}
