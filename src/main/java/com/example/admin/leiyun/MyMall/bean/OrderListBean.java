/*
 * Holds one page of orders: code, msg and data.list, where each row gives an order's id, order
 * number, store name, total, state, description, refund state and the goods in it. Counts and
 * states are ints and money is a string, so a row whose values were never set reads 0 for
 * order_state and refund_state and null for order_amount. Goods sit one level down in order_goods,
 * so showing an order with three items means reading row.getOrder_goods() and walking its three
 * OrderGoodsBean entries for name, image, count and sku.
 */
package com.example.admin.leiyun.MyMall.bean;

import java.util.List;

/**
 * A page of the member's orders (Order/getOrderList).
 */
public class OrderListBean {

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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /**
             * Numeric id of the order, kept apart from order_sn, the string order number; 0 when
             * unset.
             */
            private int order_id;
            private String order_sn;
            private String store_name;
            /**
             * Total kept as a string, so it displays as sent; any arithmetic on it needs parsing
             * first.
             */
            private String order_amount;
            /**
             * Held as an int, so an unset value reads 0 and cannot be told apart from a sent 0.
             */
            private int order_state;
            private String order_desc;
            /**
             * Also an int that defaults to 0 when unset, independent of order_state.
             */
            private int refund_state;
            /**
             * Goods of this order; the getter hands back this same list, so editing it changes the
             * row.
             */
            private List<OrderGoodsBean> order_goods;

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

            public String getStore_name() {
                return store_name;
            }

            public void setStore_name(String store_name) {
                this.store_name = store_name;
            }

            public String getOrder_amount() {
                return order_amount;
            }

            public void setOrder_amount(String order_amount) {
                this.order_amount = order_amount;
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

            public int getRefund_state() {
                return refund_state;
            }

            public void setRefund_state(int refund_state) {
                this.refund_state = refund_state;
            }

            public List<OrderGoodsBean> getOrder_goods() {
                return order_goods;
            }

            public void setOrder_goods(List<OrderGoodsBean> order_goods) {
                this.order_goods = order_goods;
            }

            /**
             * One item line of an order, keyed by an int goods_id and carrying its own sku string.
             */
            public static class OrderGoodsBean {
                private int goods_id;
                private String goods_name;
                private String goods_image;
                private int goods_num;
                private String goods_sku;

                public int getGoods_id() {
                    return goods_id;
                }

                public void setGoods_id(int goods_id) {
                    this.goods_id = goods_id;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public void setGoods_name(String goods_name) {
                    this.goods_name = goods_name;
                }

                public String getGoods_image() {
                    return goods_image;
                }

                public void setGoods_image(String goods_image) {
                    this.goods_image = goods_image;
                }

                public int getGoods_num() {
                    return goods_num;
                }

                public void setGoods_num(int goods_num) {
                    this.goods_num = goods_num;
                }

                public String getGoods_sku() {
                    return goods_sku;
                }

                public void setGoods_sku(String goods_sku) {
                    this.goods_sku = goods_sku;
                }
            }
        }
    }
}
