package com.example.admin.leiyun.ShoppingCartNew.bean;

/**
 * The Gson target of ShoppingCartNewActivity's Cart/cart call, which reads none of its members.
 */
public class ShopBeanNew {
}
