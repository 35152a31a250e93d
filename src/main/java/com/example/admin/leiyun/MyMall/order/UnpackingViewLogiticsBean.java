/*
 * Holds a package view of an order: data gives outer_source and yggc_sku strings and a list of
 * goods, and each goods entry has its own express part with company name and shipping code. Unlike
 * the order detail, where one express covers the order, here each item points to its own shipment,
 * so items sent in two parcels can carry two different shipping codes. Showing the parcels means
 * walking getGoods_info() and reading each item's getExpress(), which is null for an item with
 * none.
 */
package com.example.admin.leiyun.MyMall.order;

import java.util.List;

/**
 * 订单的包裹 (Order/getOrderInfo)
 */
public class UnpackingViewLogiticsBean {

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
        private String outer_source;
        private String yggc_sku;
        private List<GoodsInfoBean> goods_info;

        public String getOuter_source() {
            return outer_source;
        }

        public void setOuter_source(String outer_source) {
            this.outer_source = outer_source;
        }

        public String getYggc_sku() {
            return yggc_sku;
        }

        public void setYggc_sku(String yggc_sku) {
            this.yggc_sku = yggc_sku;
        }

        public List<GoodsInfoBean> getGoods_info() {
            return goods_info;
        }

        public void setGoods_info(List<GoodsInfoBean> goods_info) {
            this.goods_info = goods_info;
        }

        public static class GoodsInfoBean {
            private String goods_name;
            private String goods_image;
            /**
             * An int, so an unset value and a sent 0 both read 0.
             */
            private int shipping_title_num;
            /**
             * Per-item express; it is a separate nested type from the ExpressBean in
             * OrderDetailsBean even though the fields match, so one cannot be assigned to the
             * other.
             */
            private ExpressBean express;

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

            public int getShipping_title_num() {
                return shipping_title_num;
            }

            public void setShipping_title_num(int shipping_title_num) {
                this.shipping_title_num = shipping_title_num;
            }

            public ExpressBean getExpress() {
                return express;
            }

            public void setExpress(ExpressBean express) {
                this.express = express;
            }

            /**
             * Company name and code as two strings, each null until set.
             */
            public static class ExpressBean {
                private String e_name;
                private String shipping_code;

                public String getE_name() {
                    return e_name;
                }

                public void setE_name(String e_name) {
                    this.e_name = e_name;
                }

                public String getShipping_code() {
                    return shipping_code;
                }

                public void setShipping_code(String shipping_code) {
                    this.shipping_code = shipping_code;
                }

            }

        }

    }
}
