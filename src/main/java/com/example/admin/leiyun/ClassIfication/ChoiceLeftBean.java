/*
 * Holds a single name string, read and written through a plain getter and setter.
 */
package com.example.admin.leiyun.ClassIfication;

public class ChoiceLeftBean {

    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
