/*
 * Holds one cart item read from a JSON object. Its fields are filled with org.json opt* calls, so
 * a missing key gives 0, false, an empty string or NaN for doubles, and does not throw. The
 * selection flag is separate UI state and is not read from JSON. The item's total is worked out
 * from qty and price whenever it is asked for.
 */
package com.example.admin.leiyun.ShoppingCartNew.bean;

import org.json.JSONObject;

public class GoodsBean {

    private int stock_id;
    private String goods_name;
    private int qty;
    private boolean is_choose;
    private double price;
    private String goods_img;
    private String extend;
    private int stock_num;
    private double goodsTotalPrice;
    private double rate;

    /**
     * Starts false for every parsed item, whatever value is_choose held in the JSON.
     */
    private boolean isChecked = false;


    public GoodsBean() {
    }

    /**
     * Every key is optional. A missing "price" leaves price as NaN, and a missing "qty" leaves qty
     * as 0.
     */
    public GoodsBean(JSONObject goodsBean) {
        stock_id=goodsBean.optInt("stock_id");
        goods_name=goodsBean.optString("goods_name");
        qty=goodsBean.optInt("qty");
        is_choose=goodsBean.optBoolean("is_choose");
        price=goodsBean.optDouble("price");
        goods_img=goodsBean.optString("goods_img");
        extend=goodsBean.optString("extend");
        stock_num=goodsBean.optInt("stock_num");
        goodsTotalPrice=goodsBean.optDouble("goodsTotalPrice");
        rate=goodsBean.optDouble("rate");
    }

    /**
     * Flips the selection flag. isChecked and getChecked both read this same field.
     */
    public void toggle() {
        isChecked = !isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return this.isChecked;

    }

    public boolean getChecked() {
        return isChecked;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public boolean is_choose() {
        return is_choose;
    }

    public void setIs_choose(boolean is_choose) {
        this.is_choose = is_choose;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public int getStock_num() {
        return stock_num;
    }

    public void setStock_num(int stock_num) {
        this.stock_num = stock_num;
    }

    /**
     * Worked out on each call, so it follows later setQty changes. For example, qty 3 at price 2.5
     * gives 7.5. The value parsed from "goodsTotalPrice", or stored by the setter, is not what
     * this returns.
     */
    public double getGoodsTotalPrice() {
        return (double) qty * price;
    }

    public void setGoodsTotalPrice(double goodsTotalPrice) {
        this.goodsTotalPrice = goodsTotalPrice;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getStock_id() {
        return stock_id;
    }

    public void setStock_id(int stock_id) {
        this.stock_id = stock_id;
    }

    @Override
    public String toString() {
        // Shows only the tax rate and the stock count, after Chinese labels.
        return  "税率:" + rate +"   库存:"+ stock_num;
    }
}
