package com.example.admin.leiyun.HomePage.bean;

/**
 * One tag of a LineBreakLayout (a search-history term).
 */
public class LabelBean {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
