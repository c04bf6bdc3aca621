/*
 * A single shared instance whose showOutOfTime ends the session and then opens the global dialog,
 * with a title and text read from string resources.
 */
package com.midanor.publictransport.mvp.utils;

import com.midanor.publictransport.R;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.utils.UserSession;

/**
 * The server said the token expired (-108): the user is logged out and told to log in again.
 */
public class LogoutHelper {
    private static final LogoutHelper INSTANCE = new LogoutHelper();

    public static LogoutHelper getInstance() {
        return INSTANCE;
    }

    public void showOutOfTime() {
        // Runs before navigation, so the session has already ended when the dialog appears.
        UserSession.getInstance().logout();
        PageRouter.navigateToGlobalDialog(AppUtils.getString(R.string.login_out_of_time_title),
                AppUtils.getString(R.string.login_out_of_time));
    }
}
