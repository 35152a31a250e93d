/*
 * Models one page of a goods search: data.pagecount gives the number of pages and goods_list holds
 * this page's items. Each item carries display values only as Strings: name, price, market price,
 * sales count, source, image and spu. A caller that pages through results compares the page it
 * asked for with pagecount to know when to stop. Since pagecount is an int that reads 0 when never
 * set, a reply without it looks like a search with no pages.
 */
package com.example.admin.leiyun.ClassIfication.bean;

import java.util.List;

/**
 * Search/searchGoods reply: one page of goods and the page count.
 */
public class ClassSelectionBean {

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
        private int pagecount;
        /**
         * The list may be null when the reply has none; nothing here substitutes an empty list.
         */
        private List<GoodsListBean> goods_list;

        public int getPagecount() {
            return pagecount;
        }

        public void setPagecount(int pagecount) {
            this.pagecount = pagecount;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<GoodsListBean> goods_list) {
            this.goods_list = goods_list;
        }

        public static class GoodsListBean {
            private String goods_name;
            /**
             * goods_price, goods_marketprice and goods_salenum are Strings as received; parse them
             * before comparing or computing, for example a discount from price and market price.
             */
            private String goods_price;
            private String goods_salenum;
            private String source;
            private String goods_marketprice;
            private String goods_image;
            /**
             * spu is the only identifier on a search item; there is no goods_id or goods_sku field
             * in this class.
             */
            private String spu;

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

            public String getGoods_salenum() {
                return goods_salenum;
            }

            public void setGoods_salenum(String goods_salenum) {
                this.goods_salenum = goods_salenum;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public String getGoods_marketprice() {
                return goods_marketprice;
            }

            public void setGoods_marketprice(String goods_marketprice) {
                this.goods_marketprice = goods_marketprice;
            }

            public String getGoods_image() {
                return goods_image;
            }

            public void setGoods_image(String goods_image) {
                this.goods_image = goods_image;
            }

            public String getSpu() {
                return spu;
            }

            public void setSpu(String spu) {
                this.spu = spu;
            }
        }
    }
}
