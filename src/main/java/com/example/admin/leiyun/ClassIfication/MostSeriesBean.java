package com.example.admin.leiyun.ClassIfication;

/**
 * One row of a popularity list: a name and a price.
 */
public class MostSeriesBean {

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
