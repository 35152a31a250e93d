/*
 * Holds one parsed word-of-mouth channel response as plain getter/setter objects: a status code
 * and message, then a DataBean with the tabs and a list of floors, each floor being a list of
 * FloorBean entries. Unlike the other channel beans, a tab here has an at_id as well as a name. A
 * FloorBean stores an int type next to five payload fields (data1, data5, data6, data8, data11),
 * and nothing links the type to a payload. Readers therefore choose the payload themselves and
 * null-check it. The setters store exactly what they are given, with no validation, copying or
 * defaults.
 */
package com.example.admin.leiyun.HomePage.bean;

import java.util.List;

/**
 * The 口碑 (word-of-mouth) channel page of Thematic/getThematic: tabs and floors of banners and goods.
 */
public class WordMouthSelectionBean {
    private int code;
    private String msg;
    /**
     * Null until set, so getData() must be checked before any nested getter is called.
     */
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
        private List<NavBean> nav;
        /**
         * Outer list is per floor and inner list is that floor's entries; floor.get(2).size() is
         * the number of entries on the third floor. Either level may be null.
         */
        private List<List<FloorBean>> floor;

        public List<NavBean> getNav() {
            return nav;
        }

        public void setNav(List<NavBean> nav) {
            this.nav = nav;
        }

        public List<List<FloorBean>> getFloor() {
            return floor;
        }

        public void setFloor(List<List<FloorBean>> floor) {
            this.floor = floor;
        }

        public static class NavBean {
            /**
             * Kept as a String, so a numeric tab id needs parsing and can fail on text that is not
             * a number.
             */
            private String at_id;
            /**
             * Display name of the tab; nothing here requires it to be unique or non-null.
             */
            private String at_name;

            public String getAt_id() {
                return at_id;
            }

            public void setAt_id(String at_id) {
                this.at_id = at_id;
            }

            public String getAt_name() {
                return at_name;
            }

            public void setAt_name(String at_name) {
                this.at_name = at_name;
            }
        }

        public static class FloorBean {
            /**
             * Defaults to 0, which matches none of the payload field names below, and setting it
             * changes no payload field.
             */
            private int type;
            /**
             * Five payload fields with independent setters, so a FloorBean can hold several of
             * them or none at all.
             */
            private Data1Bean data1;
            private Data5Bean data5;
            private Data6Bean data6;
            private Data8Bean data8;
            private Data11Bean data11;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public Data1Bean getData1() {
                return data1;
            }

            public void setData1(Data1Bean data1) {
                this.data1 = data1;
            }

            public Data5Bean getData5() {
                return data5;
            }

            public void setData5(Data5Bean data5) {
                this.data5 = data5;
            }

            public Data6Bean getData6() {
                return data6;
            }

            public void setData6(Data6Bean data6) {
                this.data6 = data6;
            }

            public Data8Bean getData8() {
                return data8;
            }

            public void setData8(Data8Bean data8) {
                this.data8 = data8;
            }

            public Data11Bean getData11() {
                return data11;
            }

            public void setData11(Data11Bean data11) {
                this.data11 = data11;
            }

                /**
                 * Declared inside FloorBean, so code outside refers to it as FloorBean.Data1Bean.
                 */
                public static class Data1Bean {
                    private List<BannerBean> banner;

                    public List<BannerBean> getBanner() {
                        return banner;
                    }

                    public void setBanner(List<BannerBean> banner) {
                        this.banner = banner;
                    }

                    /**
                     * Image-only banner; Data8Bean declares its own BannerBean of the same shape,
                     * and the two are different classes.
                     */
                    public static class BannerBean {
                        private String img;

                        public String getImg() {
                            return img;
                        }

                        public void setImg(String img) {
                            this.img = img;
                        }
                    }
                }

                /**
                 * Its goods type has a different field set from the other goods lists in this
                 * file.
                 */
                public static class Data5Bean {
                    private List<ListBean> list;

                    public List<ListBean> getList() {
                        return list;
                    }

                    public void setList(List<ListBean> list) {
                        this.list = list;
                    }

                    /**
                     * Has a subtitle but no goods_marketprice or source, so code that shows those
                     * for Data6 or Data11 items has nothing to read here.
                     */
                    public static class ListBean {
                        private String title;
                        private String subtitle;
                        /**
                         * Price is text and is not parsed or checked here.
                         */
                        private String goods_price;
                        private String img;
                        /**
                         * goods_sku is also a String, compared as text if compared at all.
                         */
                        private String goods_sku;

                        public String getTitle() {
                            return title;
                        }

                        public void setTitle(String title) {
                            this.title = title;
                        }

                        public String getSubtitle() {
                            return subtitle;
                        }

                        public void setSubtitle(String subtitle) {
                            this.subtitle = subtitle;
                        }

                        public String getGoods_price() {
                            return goods_price;
                        }

                        public void setGoods_price(String goods_price) {
                            this.goods_price = goods_price;
                        }

                        public String getImg() {
                            return img;
                        }

                        public void setImg(String img) {
                            this.img = img;
                        }

                        public String getGoods_sku() {
                            return goods_sku;
                        }

                        public void setGoods_sku(String goods_sku) {
                            this.goods_sku = goods_sku;
                        }
                    }
                }

                public static class Data6Bean {
                    /**
                     * Element type is named ListBeanX, unlike the ListBean used by Data5Bean and
                     * Data11Bean.
                     */
                    private List<ListBeanX> list;

                    public List<ListBeanX> getList() {
                        return list;
                    }

                    public void setList(List<ListBeanX> list) {
                        this.list = list;
                    }

                    public static class ListBeanX {
                        private String title;
                        private String goods_price;
                        /**
                         * Both prices are Strings, so a discount such as price against marketprice
                         * has to be parsed before it can be computed, and empty or non-numeric
                         * text will fail to parse.
                         */
                        private String goods_marketprice;
                        private String source;
                        private String img;
                        private String goods_sku;

                        public String getTitle() {
                            return title;
                        }

                        public void setTitle(String title) {
                            this.title = title;
                        }

                        public String getGoods_price() {
                            return goods_price;
                        }

                        public void setGoods_price(String goods_price) {
                            this.goods_price = goods_price;
                        }

                        public String getGoods_marketprice() {
                            return goods_marketprice;
                        }

                        public void setGoods_marketprice(String goods_marketprice) {
                            this.goods_marketprice = goods_marketprice;
                        }

                        public String getSource() {
                            return source;
                        }

                        public void setSource(String source) {
                            this.source = source;
                        }

                        public String getImg() {
                            return img;
                        }

                        public void setImg(String img) {
                            this.img = img;
                        }

                        public String getGoods_sku() {
                            return goods_sku;
                        }

                        public void setGoods_sku(String goods_sku) {
                            this.goods_sku = goods_sku;
                        }
                    }
                }

                /**
                 * Same shape as Data1Bean, with one image per banner entry, but a separate type,
                 * so Data1 and Data8 banner lists cannot be swapped without copying.
                 */
                public static class Data8Bean {
                    private List<BannerBean> banner;

                    public List<BannerBean> getBanner() {
                        return banner;
                    }

                    public void setBanner(List<BannerBean> banner) {
                        this.banner = banner;
                    }

                    public static class BannerBean {
                        private String img;

                        public String getImg() {
                            return img;
                        }

                        public void setImg(String img) {
                            this.img = img;
                        }
                    }
                }

                /**
                 * Its element type shares the simple name ListBean with Data5Bean's, so the two
                 * must be qualified as Data5Bean.ListBean and Data11Bean.ListBean wherever both
                 * are used.
                 */
                public static class Data11Bean {
                    private List<ListBean> list;

                    public List<ListBean> getList() {
                        return list;
                    }

                    public void setList(List<ListBean> list) {
                        this.list = list;
                    }

                    /**
                     * Same six fields as Data6Bean.ListBeanX, and none of Data5's subtitle.
                     */
                    public static class ListBean {
                        private String title;
                        /**
                         * Price strings are kept exactly as set, with no normalising.
                         */
                        private String goods_price;
                        private String goods_marketprice;
                        private String source;
                        private String img;
                        private String goods_sku;

                        public String getTitle() {
                            return title;
                        }

                        public void setTitle(String title) {
                            this.title = title;
                        }

                        public String getGoods_price() {
                            return goods_price;
                        }

                        public void setGoods_price(String goods_price) {
                            this.goods_price = goods_price;
                        }

                        public String getGoods_marketprice() {
                            return goods_marketprice;
                        }

                        public void setGoods_marketprice(String goods_marketprice) {
                            this.goods_marketprice = goods_marketprice;
                        }

                        public String getSource() {
                            return source;
                        }

                        public void setSource(String source) {
                            this.source = source;
                        }

                        public String getImg() {
                            return img;
                        }

                        public void setImg(String img) {
                            this.img = img;
                        }

                        public String getGoods_sku() {
                            return goods_sku;
                        }

                        public void setGoods_sku(String goods_sku) {
                            this.goods_sku = goods_sku;
                        }
                    }
                }
        }
    }
}
