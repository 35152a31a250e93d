/*
 * Both fields are strings and stay null until set; price is kept as text, so any total over rows
 * needs parsing.
 */
package com.example.admin.leiyun.MyMall.entity;

/**
 * A sample balance record row (name and price).
 */
public class RecordEntity {
    private String name;
    private String price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
