/*
 * Mirrors a three-level region list in which each level is an object whose display name is in val;
 * the two outer levels also hold a nested list named data, and the X and XX suffixes on the type
 * names mark the depth.
 */
package com.example.admin.leiyun.Details.Bean;

import java.util.List;

/**
 * The region tree: provinces, their cities and the cities' districts.
 */
public class SelectAddressBean {

    private List<DataBeanXX> data;

    public List<DataBeanXX> getData() {
        return data;
    }

    public static class DataBeanXX {
        private String val;
        private List<DataBeanX> data;

        public String getVal() {
            return val;
        }

        public static class DataBeanX {
            private String val;
            private List<DataBean> data;

            public String getVal() {
                return val;
            }

            public static class DataBean {
                private String val;

                public String getVal() {
                    return val;
                }
            }
        }
    }
}
