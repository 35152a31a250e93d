/*
 * Holds the full detail of one order as a single data object rather than a list: ids and order
 * number, state codes, amounts, times, the receiver, the express entry and the goods. State fields
 * are ints, money and weight are strings, and the two times differ in type, add_time an int and
 * pay_time a string, so each must be read with its own getter type. The receiver and express parts
 * are single nested objects while goods_info is a list, so showing the page walks data, then
 * getReciver_info(), getExpress() and each GoodsInfoBean in turn.
 */
package com.example.admin.leiyun.MyMall.order;

import java.util.List;

/**
 * 订单详情 (Order/getOrderInfo)
 */
public class OrderDetailsBean {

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
         * Numeric id, kept apart from order_sn, the string order number.
         */
        private int order_id;
        private String order_sn;
        /**
         * State code as an int; 0 when unset, which cannot be told apart from a sent 0.
         */
        private int order_state;
        private String order_desc;
        /**
         * A string, shown as sent; anything that counts it down must parse it first.
         */
        private String rest_time;
        /**
         * order_amount and goods_amount are two separate string totals; nothing here derives one
         * from the other.
         */
        private String order_amount;
        private String goods_amount;
        /**
         * add_time is an int while pay_time below is a string, so the two times need different
         * handling when formatted side by side.
         */
        private int add_time;
        private String pay_time;
        /**
         * Four int refund and waiting states follow, each 0 until set; they are independent fields
         * with no combined flag, so a screen that depends on more than one must check each.
         */
        private int refund_state;
        private int watting_admin_state;
        private int watting_seller_state;
        private int refund_del_state;
        /**
         * Single receiver object, not a list; null when never set, so getReciver_info() must be
         * checked before reading the name or phone.
         */
        private ReciverInfoBean reciver_info;
        /**
         * One express entry for the whole order, with company name and shipping code; the package
         * bean in this document instead gives each item its own express.
         */
        private ExpressBean express;
        /**
         * Goods of the order; the getter returns this same list, not a copy.
         */
        private List<GoodsInfoBean> goods_info;

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public int getOrder_state() {
            return order_state;
        }

        public void setOrder_state(int order_state) {
            this.order_state = order_state;
        }

        public String getOrder_desc() {
            return order_desc;
        }

        public void setOrder_desc(String order_desc) {
            this.order_desc = order_desc;
        }

        public String getRest_time() {
            return rest_time;
        }

        public void setRest_time(String rest_time) {
            this.rest_time = rest_time;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public void setOrder_amount(String order_amount) {
            this.order_amount = order_amount;
        }

        public String getGoods_amount() {
            return goods_amount;
        }

        public void setGoods_amount(String goods_amount) {
            this.goods_amount = goods_amount;
        }

        public int getAdd_time() {
            return add_time;
        }

        public void setAdd_time(int add_time) {
            this.add_time = add_time;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public int getRefund_state() {
            return refund_state;
        }

        public void setRefund_state(int refund_state) {
            this.refund_state = refund_state;
        }

        public int getWatting_admin_state() {
            return watting_admin_state;
        }

        public void setWatting_admin_state(int watting_admin_state) {
            this.watting_admin_state = watting_admin_state;
        }

        public int getWatting_seller_state() {
            return watting_seller_state;
        }

        public void setWatting_seller_state(int watting_seller_state) {
            this.watting_seller_state = watting_seller_state;
        }

        public int getRefund_del_state() {
            return refund_del_state;
        }

        public void setRefund_del_state(int refund_del_state) {
            this.refund_del_state = refund_del_state;
        }

        public ReciverInfoBean getReciver_info() {
            return reciver_info;
        }

        public void setReciver_info(ReciverInfoBean reciver_info) {
            this.reciver_info = reciver_info;
        }

        public ExpressBean getExpress() {
            return express;
        }

        public void setExpress(ExpressBean express) {
            this.express = express;
        }

        public List<GoodsInfoBean> getGoods_info() {
            return goods_info;
        }

        public void setGoods_info(List<GoodsInfoBean> goods_info) {
            this.goods_info = goods_info;
        }

        /**
         * Receiver details as four strings; area_info and address are kept apart, so showing the
         * full location means reading both.
         */
        public static class ReciverInfoBean {
            private String true_name;
            private String mob_phone;
            private String area_info;
            private String address;

            public String getTrue_name() {
                return true_name;
            }

            public void setTrue_name(String true_name) {
                this.true_name = true_name;
            }

            public String getMob_phone() {
                return mob_phone;
            }

            public void setMob_phone(String mob_phone) {
                this.mob_phone = mob_phone;
            }

            public String getArea_info() {
                return area_info;
            }

            public void setArea_info(String area_info) {
                this.area_info = area_info;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

        }

        /**
         * Company name and shipping code as strings, both null when unset.
         */
        public static class ExpressBean {
            private String e_name;
            private String shipping_code;

            public String getE_name() {
                return e_name;
            }

            public void setE_name(String e_name) {
                this.e_name = e_name;
            }

            public String getShipping_code() {
                return shipping_code;
            }

            public void setShipping_code(String shipping_code) {
                this.shipping_code = shipping_code;
            }

        }

        /**
         * One item line of the detail; beyond the list row's goods it adds price and weight, and
         * two int refund marks, is_refund and all_is_refund, each 0 until set.
         */
        public static class GoodsInfoBean {
            private String goods_name;
            private String goods_price;
            private String goods_image;
            private String goods_sku;
            private int goods_num;
            /**
             * Weight is a string like the price, so it must be parsed before any sum.
             */
            private String weight;
            private int is_refund;
            private int all_is_refund;

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public void setGoods_price(String goods_price) {
                this.goods_price = goods_price;
            }

            public String getGoods_image() {
                return goods_image;
            }

            public void setGoods_image(String goods_image) {
                this.goods_image = goods_image;
            }

            public String getGoods_sku() {
                return goods_sku;
            }

            public void setGoods_sku(String goods_sku) {
                this.goods_sku = goods_sku;
            }

            public int getGoods_num() {
                return goods_num;
            }

            public void setGoods_num(int goods_num) {
                this.goods_num = goods_num;
            }

            public String getWeight() {
                return weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public int getIs_refund() {
                return is_refund;
            }

            public void setIs_refund(int is_refund) {
                this.is_refund = is_refund;
            }

            public int getAll_is_refund() {
                return all_is_refund;
            }

            public void setAll_is_refund(int all_is_refund) {
                this.all_is_refund = all_is_refund;
            }

        }

    }
}
