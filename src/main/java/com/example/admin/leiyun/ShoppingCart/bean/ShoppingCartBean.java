/*
 * Gson target for the Cart/cart reply. code 200 means success and msg is shown otherwise.
 * data.cart_list holds the stores, and each store holds goods rows keyed by cart_id. Checks exist
 * at both levels: ShoppingCartActivity copies a store's check onto its goods, but totals and
 * settlement read only the goods checks. Among server fields, only goods_num has a setter, which
 * is used to roll back a refused quantity.
 */
package com.example.admin.leiyun.ShoppingCart.bean;

import java.util.List;

/**
 * The reply of Cart/cart: the member's cart lines grouped by store. ischeck is the screen's own
 * state.
 */
public class ShoppingCartBean {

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
        private List<CartListBean> cart_list;

        public List<CartListBean> getCart_list() {
            return cart_list;
        }

        public static class CartListBean {
            private String store_name;
            private List<ListBean> list;
            /**
             * Not read by the total or the settle list; only the goods rows' checks count there.
             */
            private boolean ischeck;

            public String getStore_name() {
                return store_name;
            }

            public List<ListBean> getList() {
                return list;
            }

            public boolean ischeck() {
                return ischeck;
            }

            public void setIscheck(boolean ischeck) {
                this.ischeck = ischeck;
            }

            public static class ListBean {
                /**
                 * Names the cart line in editCart, delCart and settlement, and is the key of
                 * ShoppingCartActivity's savedNum.
                 */
                private int cart_id;
                private String goods_sku;
                private String goods_name;
                private String goods_image;
                /**
                 * Text, parsed with Double.parseDouble when totalling, so it must hold a plain
                 * decimal number.
                 */
                private String goods_price;
                /**
                 * Writable so a quantity the server refuses can be set back to the last confirmed
                 * one.
                 */
                private int goods_num;
                /**
                 * ListBaseAdapter shows only the first entry and expects at least one to be
                 * present.
                 */
                private List<String> spec_info;
                private boolean ischeck;

                public int getCart_id() {
                    return cart_id;
                }

                public String getGoods_sku() {
                    return goods_sku;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getGoods_image() {
                    return goods_image;
                }

                public String getGoods_price() {
                    return goods_price;
                }

                public int getGoods_num() {
                    return goods_num;
                }

                public void setGoods_num(int goods_num) {
                    this.goods_num = goods_num;
                }

                public List<String> getSpec_info() {
                    return spec_info;
                }

                public boolean ischeck() {
                    return ischeck;
                }

                public void setIscheck(boolean ischeck) {
                    this.ischeck = ischeck;
                }
            }
        }
    }
}
