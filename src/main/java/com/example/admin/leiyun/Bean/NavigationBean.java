/*
 * Holds a device id and user token pair inside a data object. BaseApplication keeps one instance
 * in memory that screens set and read through its getter and setter; unlike the login reply, it is
 * not written to preferences.
 */
package com.example.admin.leiyun.Bean;

/**
 * Credentials kept from an earlier sign-in, used when no member is signed in now.
 */
public class NavigationBean {

    /**
     * Null until setData is called, so check it before reading device_id or user_token.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String device_id;
        private String user_token;

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getUser_token() {
            return user_token;
        }

        public void setUser_token(String user_token) {
            this.user_token = user_token;
        }
    }
}
