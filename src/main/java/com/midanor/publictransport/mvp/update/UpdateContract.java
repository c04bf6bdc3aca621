/*
 * Contract between the update screen and its presenter. The view receives download lifecycle
 * callbacks, and the presenter exposes URL setting, download, directory lookup and install, in
 * that usual order.
 */
package com.midanor.publictransport.mvp.update;

import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

import java.io.File;

public interface UpdateContract {

    public interface DownloadView extends BaseView{
        public void onDownloadStart();

        public void onProgress(int progress, long total);

        public void onDownloaded(File file);

        public void onDownloadFailed(Throwable e);
    }

    /**
     * Abstract methods are package-private, so only presenters in this package can implement them.
     */
    abstract class UpdatePresenter extends BasePresenter{
        abstract void setDownloadUrl(String downloadUrl);

        abstract void download();

        abstract String getDownloadDir();

        abstract void install();
    }
}
