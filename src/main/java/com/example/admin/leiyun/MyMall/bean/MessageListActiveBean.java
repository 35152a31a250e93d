package com.example.admin.leiyun.MyMall.bean;

/**
 * member/getMsgList reply for activity messages, the same shape as the system messages; big_img is
 * a path under the image host.
 */
public class MessageListActiveBean extends MessageListBean {
}
