/*
 * Holds the same cart item fields as GoodsBean, plus a selection flag, but has no JSON
 * constructor, so every field starts at its Java default until a setter runs. The flag can be
 * written through setIsChecked or setChecked, which both assign the same field, and toggle flips
 * it. Unlike GoodsBean, the item total is a stored value set by its setter, not one worked out
 * from qty and price.
 */
package com.example.admin.leiyun.ShoppingCartNew.bean;

public class GoodsBeanNew {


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
     * Starts unselected, and is_choose does not change it.
     */
    private boolean isChecked=false;

    
    public void toggle()
    {
        isChecked=!isChecked;
    }
    public void setIsChecked(boolean isChecked)
    {
        this.isChecked=isChecked;
    }
    public boolean isChecked()
    {
        return isChecked;
    }

    /**
     * Same effect as setIsChecked, so either setter name can be used to change the flag.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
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

    public boolean isIs_choose() {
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
     * Returns what setGoodsTotalPrice last stored, or 0.0 if it was never called. Changing qty or
     * price does not update it.
     */
    public double getGoodsTotalPrice() {
        return goodsTotalPrice;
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

    
    
}
