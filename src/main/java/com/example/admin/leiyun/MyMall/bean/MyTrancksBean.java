/*
 * Holds a browsing-history reply: code, msg and data.list of goods rows, each with sku, name,
 * price and image as strings. Each row also carries two boolean marks, read and written through
 * the same kind of getters and setters as the reply fields. A new row starts with both marks
 * false, since Java defaults a boolean field to false, so nothing is chosen and no row is in edit
 * mode until a setter runs.
 */
package com.example.admin.leiyun.MyMall.bean;

import java.util.List;

/**
 * 我的足迹 (Browse/getGoodsBrowse); choosed and actionBarEditor are the list's own, not JSON.
 */
public class MyTrancksBean {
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
            private String goods_sku;
            private String goods_name;
            /**
             * Price kept as a string as given; adding up the prices of chosen rows needs each one
             * parsed first.
             */
            private String goods_price;
            private String goods_image;
            /**
             * Selection mark for this row; false until setChoosed(true).
             */
            private boolean choosed;
            /**
             * Edit-mode mark kept per row, so switching edit mode for the whole list means setting
             * it on every row.
             */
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
