/*
 * Holds what is entered to review one item: details of the item, set once in the constructor, plus
 * the review text, the score and the list of uploaded pictures, which can change afterwards. id,
 * storeId, name, price and image have no setters, so a different item needs a new object.
 */
package com.example.admin.leiyun.MyMall.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个商品的评价输入：商品sku、店铺id、名称、价格、图片、评价内容、评分
 */
public class EvaluateInfo {

    private String id;
    private int storeId;
    private String goodsName;
    private String goodsPrice;
    private String goodsImage;
    private String contentEt;
    private int scores;
    /**
     * Starts empty and has no setter; getImages() hands out this same list, so callers add to it
     * directly and every holder of this object sees the change.
     */
    private List<String> images = new ArrayList<>();//这个商品上传成功的图片

    public EvaluateInfo(String id, int storeId, String goodsName, String goodsPrice, String goodsImage, String contentEt, int scores) {
        this.id = id;
        this.storeId = storeId;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.goodsImage = goodsImage;
        this.contentEt = contentEt;
        this.scores = scores;
    }

    public String getId() {
        return id;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsImage() {
        return goodsImage;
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
