/*
 * Getter/setter holder for a status code, a message and a floor list whose entries each carry a
 * type, a data5 goods list and a data8 banner list. Unlike the channel beans that use
 * List<List<FloorBean>>, floor here is a single list, so floor.get(i) is already a FloorBean.
 */
package com.example.admin.leiyun.HomePage.bean;

import java.util.List;

/**
 * The imported-goods page (Thematic/getThematic): its floors are one flat list, a banner floor and a goods floor.
 */
public class GoodGoodsBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private List<FloorBean> floor;

        public List<FloorBean> getFloor() { return floor; }
        public void setFloor(List<FloorBean> floor) { this.floor = floor; }

        public static class FloorBean {
            /**
             * type is a plain int beside both payload fields; which of data5 and data8 is filled
             * is not enforced here, so either can be null.
             */
            private int type;
            private Data5Bean data5;
            private Data8Bean data8;

            public int getType() { return type; }
            public void setType(int type) { this.type = type; }
            public Data5Bean getData5() { return data5; }
            public void setData5(Data5Bean data5) { this.data5 = data5; }
            public Data8Bean getData8() { return data8; }
            public void setData8(Data8Bean data8) { this.data8 = data8; }

            public static class Data5Bean {
                private List<ListBean> list;

                public List<ListBean> getList() { return list; }
                public void setList(List<ListBean> list) { this.list = list; }

                /**
                 * These entries have a subtitle but no goods_marketprice or source, so they carry
                 * nothing for the crossed-out comparison price the type-6 adapter draws.
                 */
                public static class ListBean {
                    private String title;
                    private String subtitle;
                    private String goods_price;
                    private String img;
                    /**
                     * Same name and type as the field the adapter shown passes as the goodid extra
                     * to open the details page.
                     */
                    private String goods_sku;

                    public String getTitle() { return title; }
                    public void setTitle(String title) { this.title = title; }
                    public String getSubtitle() { return subtitle; }
                    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
                    public String getGoods_price() { return goods_price; }
                    public void setGoods_price(String goods_price) { this.goods_price = goods_price; }
                    public String getImg() { return img; }
                    public void setImg(String img) { this.img = img; }
                    public String getGoods_sku() { return goods_sku; }
                    public void setGoods_sku(String goods_sku) { this.goods_sku = goods_sku; }
                }
            }

            public static class Data8Bean {
                private List<BannerBean> banner;

                public List<BannerBean> getBanner() { return banner; }
                public void setBanner(List<BannerBean> banner) { this.banner = banner; }

                /**
                 * Each banner entry holds only an img string; there is no link or sku, so a banner
                 * alone cannot say what to open.
                 */
                public static class BannerBean {
                    private String img;

                    public String getImg() { return img; }
                    public void setImg(String img) { this.img = img; }
                }
            }
        }
    }
}
