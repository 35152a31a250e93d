/*
 * Items sit one level deeper than in the other beans. data is a DataBeanX whose own data field is
 * the item list, so the path is data.data[]. Each item carries sku, name, price text, count and
 * image from the reply, plus two flags that the list screen sets for itself. Accessors only store
 * values; nothing is checked or converted.
 */
package com.example.admin.leiyun.MyMall.bean;

import java.util.List;

/**
 * 常购清单 (Goodsoften/goodsOftenList); choosed and actionBarEditor are the list's own, not JSON.
 */
public class ArrivalNoticeBean {
    private int code;
    private String msg;
    private DataBeanX data;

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

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        /**
         * This field has the same key name as the outer field, so changes to the model must keep
         * both levels.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String goods_sku;
            private String goods_name;
            /**
             * Price is text while goods_num is an int, so any arithmetic must parse the price
             * first, e.g. "9.90" times 3.
             */
            private String goods_price;
            private int goods_num;
            private String goods_image;
            /**
             * Both flags start false on every newly parsed item and change only through their
             * setters, so a reload that builds new items starts with nothing chosen and editing
             * off.
             */
            private boolean choosed;
            private boolean actionBarEditor;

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

            public String getGoods_price() {
                return goods_price;
            }

            public void setGoods_price(String goods_price) {
                this.goods_price = goods_price;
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

            public boolean isChoosed() {
                return choosed;
            }

            public void setChoosed(boolean choosed) {
                this.choosed = choosed;
            }

            public boolean isActionBarEditor() {
                return actionBarEditor;
            }

            public void setActionBarEditor(boolean actionBarEditor) {
                this.actionBarEditor = actionBarEditor;
            }
        }
    }
}
