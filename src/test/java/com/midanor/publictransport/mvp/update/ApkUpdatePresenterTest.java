package com.midanor.publictransport.mvp.update;

import android.os.Environment;

import com.midanor.publictransport.TestEnv;
import com.midanor.publictransport.mvp.FakeLifecycleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The APK download of the update page: ApkDownloadApi streams the server's file to
 * HZPubTrans/HZPubTrans.apk, reporting start, progress and the file.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdatePresenterTest {

    @Before
    public void setUp() {
        TestEnv.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void downloadSavesTheApkAndReportsProgress() {
        FakeDownloadView view = new FakeDownloadView();
        ApkUpdatePresenter presenter = new ApkUpdatePresenter(view);
        presenter.attachView(view);
        presenter.setDownloadUrl("https://m.transit.example/v2/app/download/transit.apk");
        presenter.download();
        TestEnv.idle();

        assertEquals("start", view.events.get(0));
        assertEquals("100%", view.events.get(view.events.size() - 1));
        assertTrue(view.file.getPath().endsWith("HZPubTrans/HZPubTrans.apk"));
        assertEquals(96 * 1024, view.file.length());
    }

    static class FakeDownloadView extends FakeLifecycleView implements UpdateContract.DownloadView {
        final List<String> events = new ArrayList<>();
        File file;

        @Override
        public void onDownloadStart() {
            events.add("start");
        }

        @Override
        public void onProgress(int progress, long total) {
            events.add(progress + "%");
        }

        @Override
        public void onDownloaded(File file) {
            this.file = file;
        }

        @Override
        public void onDownloadFailed(Throwable e) {
            events.add("failed " + e);
        }
    }
}
