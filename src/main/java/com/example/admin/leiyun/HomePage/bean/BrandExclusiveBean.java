/*
 * Getter/setter holder for a status code, a message and floor data nested four levels deep: floor
 * is a list of groups, each group a list of FloorBean, and each FloorBean carries a type plus a
 * data3 and a data6 payload that each wrap a goods list. Nothing here ties type to which payload
 * is set, so code reading a floor has to check each payload for null.
 */
package com.example.admin.leiyun.HomePage.bean;

import java.util.List;

/**
 * A brand channel page: per floor the type-3 and type-6 goods.
 */
public class BrandExclusiveBean {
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
        /**
         * Two list levels: floor.get(i) is a group and floor.get(i).get(j) the FloorBean, so a
         * flat List<FloorBean> would not fit this field.
         */
        private List<List<FloorBean>> floor;

        public List<List<FloorBean>> getFloor() { return floor; }
        public void setFloor(List<List<FloorBean>> floor) { this.floor = floor; }

        public static class FloorBean {
            /**
             * Kept as a plain int with no constants or checks; any value the data holds is stored
             * as is.
             */
            private int type;
            private Data3Bean data3;
            private Data6Bean data6;

            public int getType() { return type; }
            public void setType(int type) { this.type = type; }
            public Data3Bean getData3() { return data3; }
            public void setData3(Data3Bean data3) { this.data3 = data3; }
            public Data6Bean getData6() { return data6; }
            public void setData6(Data6Bean data6) { this.data6 = data6; }

            /**
             * Its ListBean has the same six fields as Data6Bean's ListBeanX but is a separate
             * class, so a list of one is not assignable to a list of the other.
             */
            public static class Data3Bean {
                private List<ListBean> list;

                public List<ListBean> getList() { return list; }
                public void setList(List<ListBean> list) { this.list = list; }

                public static class ListBean {
                    private String title;
                    /**
                     * Prices are Strings, so they can be concatenated into labels directly but
                     * need parsing before any arithmetic.
                     */
                    private String goods_price;
                    private String goods_marketprice;
                    /**
                     * source and goods_marketprice are the fields kbFragmentAdapterData6 reads to
                     * choose and fill its crossed-out price label.
                     */
                    private String source;
                    private String img;
                    /**
                     * The value the adapter sends to the details page under the goodid key.
                     */
                    private String goods_sku;

                    public String getTitle() { return title; }
                    public void setTitle(String title) { this.title = title; }
                    public String getGoods_price() { return goods_price; }
                    public void setGoods_price(String goods_price) { this.goods_price = goods_price; }
                    public String getGoods_marketprice() { return goods_marketprice; }
                    public void setGoods_marketprice(String goods_marketprice) { this.goods_marketprice = goods_marketprice; }
                    public String getSource() { return source; }
                    public void setSource(String source) { this.source = source; }
                    public String getImg() { return img; }
                    public void setImg(String img) { this.img = img; }
                    public String getGoods_sku() { return goods_sku; }
                    public void setGoods_sku(String goods_sku) { this.goods_sku = goods_sku; }
                }
            }

            public static class Data6Bean {
                private List<ListBeanX> list;

                public List<ListBeanX> getList() { return list; }
                public void setList(List<ListBeanX> list) { this.list = list; }

                /**
                 * Same shape as the adapter's item type, but that adapter's constructor takes
                 * WordMouthSelectionBean's ListBeanX, so these entries must be copied or given
                 * another adapter to be shown there.
                 */
                public static class ListBeanX {
                    private String title;
                    private String goods_price;
                    private String goods_marketprice;
                    private String source;
                    private String img;
                    private String goods_sku;

                    public String getTitle() { return title; }
                    public void setTitle(String title) { this.title = title; }
                    public String getGoods_price() { return goods_price; }
                    public void setGoods_price(String goods_price) { this.goods_price = goods_price; }
                    public String getGoods_marketprice() { return goods_marketprice; }
                    public void setGoods_marketprice(String goods_marketprice) { this.goods_marketprice = goods_marketprice; }
                    public String getSource() { return source; }
                    public void setSource(String source) { this.source = source; }
                    public String getImg() { return img; }
                    public void setImg(String img) { this.img = img; }
                    public String getGoods_sku() { return goods_sku; }
                    public void setGoods_sku(String goods_sku) { this.goods_sku = goods_sku; }
                }
            }
        }
    }
}
