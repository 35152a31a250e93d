package com.example.admin.leiyun.MyMall;

/**
 * 商品实体 (the order lists only name the type)
 */
public class GoodsEntity {
}
