package com.example.admin.leiyun.MyMall.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个商品的评价输入：商品sku、店铺id、名称、价格、图片、评价内容、评分
 */
public class EvaluateInfo {

    private String id;
    private int name;
    private String desc;
    private String color;
    private String size;
    private String contentEt;
    private int scores;
    private List<String> images = new ArrayList<>();//这个商品上传成功的图片

    public EvaluateInfo(String id, int name, String desc, String color, String size, String contentEt, int scores) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.color = color;
        this.size = size;
        this.contentEt = contentEt;
        this.scores = scores;
    }

    public String getId() {
        return id;
    }

    public int getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public String getContentEt() {
        return contentEt;
    }

    public void setContentEt(String contentEt) {
        this.contentEt = contentEt;
    }

    public int getScores() {
        return scores;
    }

    public void setScores(int scores) {
        this.scores = scores;
    }

    public List<String> getImages() {
        return images;
    }
}
