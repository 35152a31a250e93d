/*
 * Models a two-level category tree. data.list holds the top-level categories, each identified only
 * by its name, and each with a children list whose entries carry an id, a name and a picture. Only
 * children have a gc_id, so a top-level category is identified here only by its name and its
 * position in the list.
 */
package com.example.admin.leiyun.ClassIfication.bean;

import java.util.List;

/**
 * The category tree: top-level categories, each with its child categories.
 */
public class ClassRightBean {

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
            private String gc_name;
            /**
             * Nothing here replaces a missing children list with an empty one, so a category
             * without sub-categories may give null; check before iterating.
             */
            private List<ChildrenBean> children;

            public String getGc_name() {
                return gc_name;
            }

            public void setGc_name(String gc_name) {
                this.gc_name = gc_name;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public void setChildren(List<ChildrenBean> children) {
                this.children = children;
            }

            public static class ChildrenBean {
                /**
                 * An int that reads 0 when never set, so a 0 here can't be told apart from a
                 * missing id.
                 */
                private int gc_id;
                private String gc_name;
                /**
                 * The picture reference is kept as a raw String.
                 */
                private String gc_pic;

                public int getGc_id() {
                    return gc_id;
                }

                public void setGc_id(int gc_id) {
                    this.gc_id = gc_id;
                }

                public String getGc_name() {
                    return gc_name;
                }

                public void setGc_name(String gc_name) {
                    this.gc_name = gc_name;
                }

                public String getGc_pic() {
                    return gc_pic;
                }

                public void setGc_pic(String gc_pic) {
                    this.gc_pic = gc_pic;
                }
            }
        }
    }
}
