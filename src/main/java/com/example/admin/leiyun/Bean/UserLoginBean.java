/*
 * Models the login reply: code, msg and a data object with the member's device id, token, names
 * and api_url. BaseApplication.getUserVO rebuilds it with GsonQuick from the JSON stored under key
 * login in the preferences file user, and returns null when nothing is stored.
 */
package com.example.admin.leiyun.Bean;

/**
 * The login reply: the member's credentials sent with every request.
 */
public class UserLoginBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    /**
     * Setters change only this copy. getUserVO parses a fresh object from preferences on every
     * call, so changes made here are lost unless they are written back.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Shares device_id and user_token with NavigationBean.DataBean and adds nickname, username and
     * api_url.
     */
    public static class DataBean {
        private String device_id;
        private String user_token;
        private String nickname;
        private String username;
        private String api_url;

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

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getApi_url() {
            return api_url;
        }

        public void setApi_url(String api_url) {
            this.api_url = api_url;
        }
    }
}
