/*
 * Holds the favourites reply: code, msg and data.list, with one entry per saved item. Each entry
 * has its sku, name, price, image, member id and favourite type, all as strings. There are
 * accessors only: nothing is validated or converted, so a missing key gives a null string and a
 * missing list gives null.
 */
package com.example.admin.leiyun.MyMall.bean;

import java.util.List;

/**
 * 我的收藏 (member/getFavorites).
 */
public class CollectionBean {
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
            private String goods_sku;
            private String goods_name;
            /**
             * The price key here is log_price, not goods_price as in the other item beans, so code
             * shared between them needs a mapping.
             */
            private String log_price;
            private String goods_image;
            /**
             * member_id and fav_type are strings, so comparisons need equals rather than ==.
             */
            private String member_id;
            private String fav_type;

            public String getGoods_sku() {
                return goods_sku;
            }

            public void setGoods_sku(String goods_sku) {
                this.goods_sku = goods_sku;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getLog_price() {
                return log_price;
            }

            public void setLog_price(String log_price) {
                this.log_price = log_price;
            }

            public String getGoods_image() {
                return goods_image;
            }

            public void setGoods_image(String goods_image) {
                this.goods_image = goods_image;
            }

            public String getMember_id() {
                return member_id;
            }

            public void setMember_id(String member_id) {
                this.member_id = member_id;
            }

            public String getFav_type() {
                return fav_type;
            }

            public void setFav_type(String fav_type) {
                this.fav_type = fav_type;
            }
        }
    }
}
