/*
 * Holds one seller's group in the cart: seller id and name, a selection flag, and the GoodsBean
 * items read from the JSON "goods" array. The shop total is summed again from the items each time
 * it is read, so it follows quantity changes made by the adapter.
 */
package com.example.admin.leiyun.ShoppingCartNew.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺实体类
 */

public class ShopBean {


    private int seller_uid;
    private String seller_name;
    /**
     * Starts false for every shop, parsed or empty.
     */
    private boolean isChecked=false;
    private int goodsspecies;

    public int getGoodsspecies() {
        return goodsspecies;
    }

    public void setGoodsspecies(int goodsspecies) {
        this.goodsspecies = goodsspecies;
    }

    // 按商品小计重新累加店铺总价
    public double getGroup_price() {
        // Set back to zero before summing, so calling the getter several times does not keep
        // adding to the total. Items 2 × 3.0 and 1 × 4.5 give 10.5. A value stored with
        // setGroup_price is overwritten by the next call.
        group_price = 0.0;
        for (int i = 0; i < goodsList.size(); i++) {
            group_price += goodsList.get(i).getGoodsTotalPrice();
        }
        return group_price;
    }

    public void setGroup_price(double group_price) {
        this.group_price = group_price;
    }

    private double group_price;

    /**
     * Public, and read directly by the adapter. It stays null when the JSON has no "goods" array
     * or an empty one.
     */
    public List<GoodsBean> goodsList;
    public ShopBean() {}
    public ShopBean(JSONObject jsonObject) {
        seller_uid=jsonObject.optInt("seller_uid");
        seller_name=jsonObject.optString("seller_name");
       JSONArray jsonArray=jsonObject.optJSONArray("goods");
        // The catch surrounds the whole loop, so if one element fails to parse, the items read
        // before it stay in goodsList and the rest are skipped.
        if (jsonArray!=null&&jsonArray.length()>0){
            try {
                goodsList=new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    GoodsBean bean=new GoodsBean(jsonArray.getJSONObject(i));
                    goodsList.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public boolean isChecked() {
        return isChecked;
    }
    public boolean getChecked() {
        return isChecked;
    }


    public void toggle() {
        isChecked = !isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public int getSeller_uid() {
        return seller_uid;
    }

    public List<GoodsBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsBean> goodsList) {
        this.goodsList = goodsList;
    }
    public void setSeller_uid(int seller_uid) {
        this.seller_uid = seller_uid;
    }



}
