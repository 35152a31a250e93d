/*
 * Contract for reading cart quantities by group and child position, and for posting the prices of
 * selected entries into the money total.
 */
package com.example.admin.leiyun.ShoppingCartNew;

public interface ICountPrice {
    /**
     * 商品选中的商品数量
     */
    int setChooseGoodsBeanNum(int groupPosition, int childPosition);

    /**
     * 商品选中的按钮价格
     */
    void setChooseGoodsBeanPrice(int groupPosition, int childPostion);

/**
 * 选中的商店数量
 */
int setShopBeanNum();
    /**
     * 商铺选中的价格
     */
    void setChooseShopBeanPrice(int groupPosition);
}
