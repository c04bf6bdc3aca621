/*
 * Pairs a view that shows version information and a loading flag with a presenter that checks a
 * caller-supplied version string against the server.
 */
package com.midanor.publictransport.mvp.version;

import com.midanor.publictransport.bean.VersionInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface VersionContract {

    interface VersionView extends BaseView {
        void showVersion(VersionInfo versionInfo);

        void showLoading(boolean isLoading);
    }

    abstract class VersionPresenter extends BasePresenter {
        /**
         * The caller supplies currentVersion rather than the presenter reading it.
         */
        abstract void checkVersion(String currentVersion);
    }
}
