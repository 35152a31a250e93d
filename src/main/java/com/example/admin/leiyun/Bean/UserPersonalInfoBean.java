/*
 * Models the profile reply: code and msg plus a data object of profile fields. BaseApplication
 * holds the last instance passed to its setter in a plain field, not in preferences. It is
 * therefore null until a screen sets it and is gone when the process ends. Every field has a
 * getter and a setter, so a screen can edit the held copy in place.
 */
package com.example.admin.leiyun.Bean;

/**
 * The signed-in member's profile (Member/gerUserInfo).
 */
public class UserPersonalInfoBean {

    /**
     * An int that reads 0 when it was never set.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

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

    public static class DataBean {
        private String member_avatar;
        private String nickname;
        private String user_name;
        private String member_truename;
        private String company_name;
        /**
         * An int code kept as received; this class gives its values no meaning.
         */
        private int member_sex;
        /**
         * The birthday stays an unparsed String; read its format from the reply before converting
         * it to a date.
         */
        private String member_birthday;
        /**
         * is_pwd and is_paypwd are int flags kept as received; no constants here name their
         * values, and both read 0 when never set.
         */
        private int is_pwd;
        private int is_paypwd;

        public String getMember_avatar() {
            return member_avatar;
        }

        public void setMember_avatar(String member_avatar) {
            this.member_avatar = member_avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getMember_truename() {
            return member_truename;
        }

        public void setMember_truename(String member_truename) {
            this.member_truename = member_truename;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public int getMember_sex() {
            return member_sex;
        }

        public void setMember_sex(int member_sex) {
            this.member_sex = member_sex;
        }

        public String getMember_birthday() {
            return member_birthday;
        }

        public void setMember_birthday(String member_birthday) {
            this.member_birthday = member_birthday;
        }

        public int getIs_pwd() {
            return is_pwd;
        }

        public void setIs_pwd(int is_pwd) {
            this.is_pwd = is_pwd;
        }

        public int getIs_paypwd() {
            return is_paypwd;
        }

        public void setIs_paypwd(int is_paypwd) {
            this.is_paypwd = is_paypwd;
        }
    }
}
