/*
 * Holds a tracking reply whose data has a type string and two separate lists of track steps with
 * different field names. orderTrack rows carry oprate_time and content, while orderTrack_two rows
 * carry AcceptTime and AcceptStation, so code that shows the steps reads each list with its own
 * pair of getters. Either list is null when unset, so each needs a null check before it is walked.
 */
package com.example.admin.leiyun.MyMall.bean;

import java.util.List;

/**
 * 查看物流 (Order/getExpress)
 */
public class ViewLogiticsBean {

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
        private String type;
        /**
         * First shape of a track step: a time string and a content text per entry.
         */
        private List<OrderTrackBean> orderTrack;
        /**
         * Second shape of a track step, with its own nested type; it is not interchangeable with
         * OrderTrackBean even though both hold a time and a text.
         */
        private List<OrderTrackTwoBean> orderTrack_two;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<OrderTrackBean> getOrderTrack() {
            return orderTrack;
        }

        public void setOrderTrack(List<OrderTrackBean> orderTrack) {
            this.orderTrack = orderTrack;
        }

        public List<OrderTrackTwoBean> getOrderTrack_two() {
            return orderTrack_two;
        }

        public void setOrderTrack_two(List<OrderTrackTwoBean> orderTrack_two) {
            this.orderTrack_two = orderTrack_two;
        }

        public static class OrderTrackBean {
            private String oprate_time;
            private String content;

            public String getOprate_time() {
                return oprate_time;
            }

            public void setOprate_time(String oprate_time) {
                this.oprate_time = oprate_time;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

        }

        public static class OrderTrackTwoBean {
            /**
             * These field names start with a capital letter, unlike the rest of the file, and the
             * getters keep that spelling, as in getAcceptTime() and getAcceptStation().
             */
            private String AcceptTime;
            private String AcceptStation;

            public String getAcceptTime() {
                return AcceptTime;
            }

            public void setAcceptTime(String AcceptTime) {
                this.AcceptTime = AcceptTime;
            }

            public String getAcceptStation() {
                return AcceptStation;
            }

            public void setAcceptStation(String AcceptStation) {
                this.AcceptStation = AcceptStation;
            }

        }

    }
}
