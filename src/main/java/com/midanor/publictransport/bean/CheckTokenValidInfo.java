/*
 * Wraps one flag saying whether the token is valid. valid defaults to false, and item is null
 * until something fills it.
 */
package com.midanor.publictransport.bean;

/**
 * Reply of POST /v2/user/account/checkTokenVaild.
 */
public class CheckTokenValidInfo {
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public static class ItemBean {
        private boolean valid;

        public boolean isValid() {
            return valid;
        }
    }
}
