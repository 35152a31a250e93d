/*
 * Carries an order's evaluation reply together with the user's draft evaluation for each item.
 * data has an int type, the order number, one ScoresBean with three integer scores, and orderGoods
 * with one OrderGoodsBean per item. Each item holds reply fields, a list of its earlier
 * evaluations as EvaluateGoodsBean, and two transient fields that hold the local draft. The bean
 * does not check or interpret any value, such as type or the range of a score.
 */
package com.example.admin.leiyun.MyMall.bean;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 评价的商品 (order/getOrderEvaluateGoods)
 */
public class EvaluateBean {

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
         * Kept as a plain int; no meaning is attached to its values here.
         */
        private int type;
        /**
         * The same key appears in EvaluateGoodsBean, so both levels carry an order number.
         */
        private String geval_orderno;
        /**
         * One set of three scores for the whole order, separate from each item's geval_scores; any
         * field left unset reads 0.
         */
        private ScoresBean scores;
        /**
         * This key is camelCase, unlike the snake_case keys around it, so the field name must
         * match it exactly.
         */
        private List<OrderGoodsBean> orderGoods;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getGeval_orderno() {
            return geval_orderno;
        }

        public void setGeval_orderno(String geval_orderno) {
            this.geval_orderno = geval_orderno;
        }

        public ScoresBean getScores() {
            return scores;
        }

        public void setScores(ScoresBean scores) {
            this.scores = scores;
        }

        public List<OrderGoodsBean> getOrderGoods() {
            return orderGoods;
        }

        public void setOrderGoods(List<OrderGoodsBean> orderGoods) {
            this.orderGoods = orderGoods;
        }

        /**
         * Three separate ints with no range set here, so a 0 can mean unset as well as a zero
         * score.
         */
        public static class ScoresBean {
            private int geval_parcel_scores;
            private int geval_speed_scores;
            private int geval_serve_scores;

            public int getGeval_parcel_scores() {
                return geval_parcel_scores;
            }

            public void setGeval_parcel_scores(int geval_parcel_scores) {
                this.geval_parcel_scores = geval_parcel_scores;
            }

            public int getGeval_speed_scores() {
                return geval_speed_scores;
            }

            public void setGeval_speed_scores(int geval_speed_scores) {
                this.geval_speed_scores = geval_speed_scores;
            }

            public int getGeval_serve_scores() {
                return geval_serve_scores;
            }

            public void setGeval_serve_scores(int geval_serve_scores) {
                this.geval_serve_scores = geval_serve_scores;
            }

        }

        /**
         * One bought item. Its sku, store id, name, price text and image come from the reply,
         * while strpic and content are filled locally and are skipped by Java serialization
         * because they are transient.
         */
        public static class OrderGoodsBean {
            private String goods_sku;
            private int store_id;
            private String goods_name;
            private String goods_price;
            private String goods_image;
            /**
             * Per-item score; it reads 0 until the parser or a setter sets it.
             */
            private int geval_scores;
            /**
             * Earlier evaluations of this item; null when the reply has none.
             */
            private List<EvaluateGoodsBean> evaluateGoods;
            /**
             * 本地选中并已上传的图片 (not from the server)
             */
            private transient List<Bitmap> strpic;
            /**
             * 本地输入的评价内容 (not from the server)
             */
            private transient String content;

            public String getGoods_sku() {
                return goods_sku;
            }

            public void setGoods_sku(String goods_sku) {
                this.goods_sku = goods_sku;
            }

            public int getStore_id() {
                return store_id;
            }

            public void setStore_id(int store_id) {
                this.store_id = store_id;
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

            public int getGeval_scores() {
                return geval_scores;
            }

            public void setGeval_scores(int geval_scores) {
                this.geval_scores = geval_scores;
            }

            public List<EvaluateGoodsBean> getEvaluateGoods() {
                return evaluateGoods;
            }

            public void setEvaluateGoods(List<EvaluateGoodsBean> evaluateGoods) {
                this.evaluateGoods = evaluateGoods;
            }

            /**
             * Returns the list object itself, so adding a picture through it changes this item's
             * draft directly.
             */
            public List<Bitmap> getStrpic() {
                return strpic;
            }

            /**
             * Replaces the whole picture list; passing null clears the draft pictures.
             */
            public void setStrpic(List<Bitmap> strpic) {
                this.strpic = strpic;
            }

            public String getContent() {
                return content;
            }

            /**
             * Holds the text as typed; nothing here trims it or limits its length.
             */
            public void setContent(String content) {
                this.content = content;
            }

            /**
             * One earlier evaluation of the item: id, order number, text, time, a list of image
             * strings, a score and two follow-up values.
             */
            public static class EvaluateGoodsBean {
                private int geval_id;
                private String geval_orderno;
                private String geval_content;
                private String geval_addtime;
                /**
                 * One string per image, or null when the key is absent.
                 */
                private List<String> geval_image;
                private int geval_scores;
                /**
                 * Typed Object, so whatever the parser builds for these keys is kept as is, and
                 * the value is null when the key is absent; callers must check its type before
                 * casting.
                 */
                private Object geval_content_again;
                private Object geval_addtime_again;

                public int getGeval_id() {
                    return geval_id;
                }

                public void setGeval_id(int geval_id) {
                    this.geval_id = geval_id;
                }

                public String getGeval_orderno() {
                    return geval_orderno;
                }

                public void setGeval_orderno(String geval_orderno) {
                    this.geval_orderno = geval_orderno;
                }

                public String getGeval_content() {
                    return geval_content;
                }

                public void setGeval_content(String geval_content) {
                    this.geval_content = geval_content;
                }

                public String getGeval_addtime() {
                    return geval_addtime;
                }

                public void setGeval_addtime(String geval_addtime) {
                    this.geval_addtime = geval_addtime;
                }

                public List<String> getGeval_image() {
                    return geval_image;
                }

                public void setGeval_image(List<String> geval_image) {
                    this.geval_image = geval_image;
                }

                public int getGeval_scores() {
                    return geval_scores;
                }

                public void setGeval_scores(int geval_scores) {
                    this.geval_scores = geval_scores;
                }

                public Object getGeval_content_again() {
                    return geval_content_again;
                }

                public void setGeval_content_again(Object geval_content_again) {
                    this.geval_content_again = geval_content_again;
                }

                public Object getGeval_addtime_again() {
                    return geval_addtime_again;
                }

                public void setGeval_addtime_again(Object geval_addtime_again) {
                    this.geval_addtime_again = geval_addtime_again;
                }

            }

        }

    }
}
