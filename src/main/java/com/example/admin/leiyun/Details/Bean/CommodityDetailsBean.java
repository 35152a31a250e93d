/*
 * Models a goods detail reply. data carries the item's id, sku, name, image and market price, and
 * spec_list holds its specs, each with its own sku, spec name, price and stock. There are getters
 * only, so the values come from the parsed reply.
 */
package com.example.admin.leiyun.Details.Bean;

import java.util.List;

/**
 * The reply of goods/goodsDetail: one goods item with its specs (one sku each).
 */
public class CommodityDetailsBean {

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
        private String goods_id;
        private String goods_sku;
        private String goods_name;
        private String goods_image;
        private String goods_marketprice;
        private List<SpecListBean> spec_list;

        public String getGoods_id() {
            return goods_id;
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

        public String getGoods_marketprice() {
            return goods_marketprice;
        }

        public List<SpecListBean> getSpec_list() {
            return spec_list;
        }

        public static class SpecListBean {
            private String goods_sku;
            private String spec_name;
            /**
             * The spec price is a String as received, like the item's market price; parse both
             * before computing.
             */
            private String goods_price;
            /**
             * An int stock count. AmountView.setGoods_storage takes an int cap and raises anything
             * below 1 to 1, so a spec with 0 stock still shows an amount of 1.
             */
            private int goods_storage;

            public String getGoods_sku() {
                return goods_sku;
            }

            public String getSpec_name() {
                return spec_name;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public int getGoods_storage() {
                return goods_storage;
            }
        }
    }
}
