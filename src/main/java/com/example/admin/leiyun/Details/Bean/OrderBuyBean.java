/*
 * Holds the order-confirmation reply as a three-level tree: the top object carries msg and data,
 * data carries the payable total and a list of groups, and each group carries a freight amount
 * plus its goods lines. The class has only getters and no constructors that take values, so its
 * contents come only from how the object is built from the reply.
 */
package com.example.admin.leiyun.Details.Bean;

import java.util.List;

/**
 * The reply of buy/confirmOrder: the priced goods by store, the freight and the payable total.
 */
public class OrderBuyBean {

    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String price_num;
        /**
         * Each entry pairs one freight amount with its own list of goods lines.
         */
        private List<CartListBean> cart_list;

        public String getPrice_num() {
            return price_num;
        }

        public List<CartListBean> getCart_list() {
            return cart_list;
        }

        public static class CartListBean {
            private String freight;
            private List<ListBean> list;

            public String getFreight() {
                return freight;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String store_name;
                private String goods_name;
                private String goods_image;
                /**
                 * Quantity is the only numeric field; prices, totals and freight stay strings
                 * exactly as the reply gives them.
                 */
                private int goods_num;
                private String goods_price;
                private String goods_total;

                public String getStore_name() {
                    return store_name;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getGoods_image() {
                    return goods_image;
                }

                public int getGoods_num() {
                    return goods_num;
                }

                public String getGoods_price() {
                    return goods_price;
                }

                public String getGoods_total() {
                    return goods_total;
                }
            }
        }
    }
}
