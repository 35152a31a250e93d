/*
 * Receives the parsed cart: JsonByVolley.getcartJson calls getDat with the ShopBean list, which
 * may be empty or partial.
 */
package com.example.admin.leiyun.ShoppingCartNew.ipresenter;

import com.example.admin.leiyun.ShoppingCartNew.bean.ShopBean;

import java.util.List;

/**
 *  购物车数据解析完成的回调接口
 */

public interface ICallback {
    public void getDat(List<ShopBean> shopBeanList);
}
