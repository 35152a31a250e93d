/*
 * Maps the message list reply, which is nested four levels deep: data.list holds entries, each
 * with an addTime string and a msgInfo whose data object carries title, content and big_img.
 * MessageListActiveBean extends this class without adding fields, so activity messages parse into
 * the same classes. Reading one title goes
 * data.getList().get(i).getMsgInfo().getData().getTitle(), and any level is null if the reply
 * leaves it out.
 */
package com.example.admin.leiyun.MyMall.bean;

import java.util.List;

/**
 * member/getMsgList reply for system messages: data.list of {addTime, msgInfo.data {title, content, big_img}}.
 */
public class MessageListBean {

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

    /**
     * DataBeanX is the reply's data, while the DataBean nested further in is the message body; the
     * two classes are distinct.
     */
    public static class DataBeanX {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /**
             * addTime sits on the entry, outside msgInfo, so the message body has no time of its
             * own.
             */
            private String addTime;
            /**
             * Null when an entry has no msgInfo, which breaks the path to the title.
             */
            private MsgInfoBean msgInfo;

            public String getAddTime() {
                return addTime;
            }

            public void setAddTime(String addTime) {
                this.addTime = addTime;
            }

            public MsgInfoBean getMsgInfo() {
                return msgInfo;
            }

            public void setMsgInfo(MsgInfoBean msgInfo) {
                this.msgInfo = msgInfo;
            }

            public static class MsgInfoBean {
                private DataBean data;

                public DataBean getData() {
                    return data;
                }

                public void setData(DataBean data) {
                    this.data = data;
                }

                public static class DataBean {
                    private String title;
                    private String content;
                    /**
                     * Stored exactly as the reply gives it; nothing here adds to or checks the
                     * value.
                     */
                    private String big_img;

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getContent() {
                        return content;
                    }

                    public void setContent(String content) {
                        this.content = content;
                    }

                    public String getBig_img() {
                        return big_img;
                    }

                    public void setBig_img(String big_img) {
                        this.big_img = big_img;
                    }
                }
            }
        }
    }
}
