/*
 * Models a recommendation reply as msg plus a data object whose list holds goods, each with sku,
 * name, image and price. There are getters only: nothing in this code sets the fields, so they
 * hold what the parsed reply put there, or null when not set.
 */
package com.example.admin.leiyun.Bean;

import java.util.List;

/**
 * The reply of index/guessLike: goods to recommend.
 */
public class NewHomeRecycleViewBean {

    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String goods_sku;
            private String goods_name;
            private String goods_image;
            /**
             * The price stays the String it arrived as; parse it before any arithmetic or sorting.
             */
            private String goods_price;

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
        }
    }
}
