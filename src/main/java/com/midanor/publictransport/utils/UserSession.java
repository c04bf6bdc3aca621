/*
 * Logs the user out through one shared instance: it issues a logout request if a token is stored,
 * clears WebView cookies, raises two flags in AppState and resets the stored profile preferences.
 */
package com.midanor.publictransport.utils;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.midanor.publictransport.location.LogoutRequester;

/**
 * 用户登录状态管理
 */

public class UserSession {

    /**
     * 登出时调用此方法，执行下列逻辑
     * 1、存在 token 时发起请求
     * 2、清除全部 cookies
     * 3、更新 AppState 中的登出标记
     * 4、清除用户信息
     */
    public void logout() {
        // This check runs before the token is blanked below, so the request is only sent while a
        // token is still stored.
        if (!TextUtils.isEmpty(SpUtils.getString("user_token", ""))) {
            LogoutRequester logoutRequester = new LogoutRequester();
            logoutRequester.requestLogout();
        }

        clearCookies();
        AppState.getInstance().shouldLogout = true;
        AppState.getInstance().clearUserInfo = true;

        SpUtils.putInt("user_id", 0);
        SpUtils.putString("user_icon_path", "");
        SpUtils.putString("user_nickname", "");
        SpUtils.putString("user_token", "");

        SpUtils.putString("user_birthday", "");
        SpUtils.putInt("user_sex", 0);
    }

    private void clearCookies() {
        CookieSyncManager.createInstance(AppUtils.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates exactly one
     * instance.
     */
    private static class SingletonHolder {
        private static final UserSession INSTANCE = new UserSession();
    }

    private UserSession() {}

    public static UserSession getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
