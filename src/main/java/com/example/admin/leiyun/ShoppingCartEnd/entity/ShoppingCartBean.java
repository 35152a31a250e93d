/*
 * A second Gson shape for the Cart/cart tree: stores with their goods rows. Unlike
 * ShoppingCart.bean.ShoppingCartBean, it has no code, msg or cart_id, holds the price as a double,
 * and keeps its check state only on goods rows, under the name choosed.
 */
package com.example.admin.leiyun.ShoppingCartEnd.entity;

import java.util.List;

/**
 * The Cart/cart tree as ShoppingCartListAdapter and ListAdapter read it; choosed is the screen's own
 * state.
 */
public class ShoppingCartBean {

    private DataBean data;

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

            public String getStore_name() {
                return store_name;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String goods_sku;
                private String goods_name;
                private String goods_image;
                /**
                 * A double here, where the ShoppingCart bean keeps the same field as text.
                 */
                private double goods_price;
                private int goods_num;
                private List<String> spec_info;
                /**
                 * A plain boolean, so each parsed row starts unchosen unless the reply carries the
                 * field.
                 */
                private boolean choosed;

                public String getGoods_sku() {
                    return goods_sku;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getGoods_image() {
                    return goods_image;
                }

                public double getGoods_price() {
                    return goods_price;
                }

                public int getGoods_num() {
                    return goods_num;
                }

                public List<String> getSpec_info() {
                    return spec_info;
                }

                public boolean isChoosed() {
                    return choosed;
                }

                public void setChoosed(boolean choosed) {
                    this.choosed = choosed;
                }
            }
        }
    }
}
