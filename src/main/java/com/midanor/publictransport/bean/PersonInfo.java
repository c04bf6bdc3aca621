/*
 * Wraps the signed-in user's profile in item: id, session token, mobile, nick, avatar, birthday as
 * a string and gender as an int code. Nothing here assigns the fields, which are only read through
 * getters, so a changed profile comes as a new reply object.
 */
package com.midanor.publictransport.bean;

/**
 * Reply of the login calls and GET /v2/user/account/getUserInfo: the user and the session token.
 */
public class PersonInfo {
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public static class ItemBean {
        private int userId;
        private String token;
        private String mobile;
        private String nick;
        private String avatar;
        private String birthday;
        private int gender;

        public int getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBirthday() {
            return birthday;
        }

        public int getGender() {
            return gender;
        }
    }
}
