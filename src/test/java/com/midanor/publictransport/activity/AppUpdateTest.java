/*
 * Checks both update paths against the stub server. About's header button asks the server for its
 * latest version: a version equal to the current one gives a toast and no page, while a newer one
 * starts AppUpdateActivity. Tapping update there downloads with Rx running in place, so by the
 * next idle the progress reads 100%, the file is on external storage and the installer intent is
 * queued. UpdateActivity, opened from a JSON string, shows its version and description and turns a
 * failed download into a retry label.
 */
package com.midanor.publictransport.activity;

import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.TestEnv;
import com.midanor.publictransport.manager.PageRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.TransitServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * About's version check and the update pages: the newer server version opens the update page, which
 * downloads the APK with progress and opens the installer through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Before
    public void setUp() {
        TestEnv.start();
        // Mounted external storage gives the update page somewhere to write the APK.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aboutChecksTheVersionAndTheUpdatePageDownloadsAndInstalls() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本 V1.0.0", text(about, R.id.tv_version));

        // "1.0.0" matches the installed version shown above, so no update is offered.
        TransitServer.setLatestVersion("1.0.0");
        about.findViewById(R.id.tv_headerRight).performClick();
        TestEnv.idle();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // Null means no page was started at all.
        assertNull(nextStarted());

        TransitServer.setLatestVersion("2.2.0");
        about.findViewById(R.id.tv_headerRight).performClick();
        TestEnv.idle();
        Intent started = nextStarted();
        assertEquals(AppUpdateActivity.class.getName(), started.getComponent().getClassName());

        AppUpdateActivity update = Robolectric.buildActivity(AppUpdateActivity.class, started).setup().get();
        assertEquals("发现新版本 V2.2.0", text(update, R.id.tv_update_version));
        update.findViewById(R.id.tv_update).performClick();
        // One idle is enough, because with Rx run in place the whole download completes inside it.
        TestEnv.idle();

        assertEquals("100%", text(update, R.id.tv_update_progress));
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.pb_update)).getProgress());
        assertEquals("立即安装", text(update, R.id.tv_update));
        File apk = new File(Environment.getExternalStorageDirectory(), "HZPubTrans/HZPubTrans.apk");
        // 96 KiB is 98,304 bytes; the file on disk must hold exactly that many.
        assertEquals(96 * 1024, apk.length());
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the FileProvider authority, not a file path.
        assertEquals("content://com.ibuscloud.dtchuxing.new.ApkFileProvider/apk/HZPubTrans.apk", install.getData().toString());
    }

    @Test
    public void updatePageFromJsonShowsTheVersionAndAFailedDownload() {
        // The download URL names a file that the failing download below shows is not served.
        PageRouter.navigateToUpdate("{\"result\":0,\"item\":{\"versionName\":\"2.3.0\",\"description\":\"修复已知问题\","
                + "\"url\":\"https://m.transit.example/v2/app/download/missing.apk\"}}");
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, nextStarted()).setup().get();
        assertEquals("发现新版本 V2.3.0", text(update, R.id.tv_update_version));
        assertEquals("修复已知问题", text(update, R.id.tv_update_description));

        update.findViewById(R.id.tv_update).performClick();
        TestEnv.idle();
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("下载失败，点击重试", text(update, R.id.tv_update));
        // A failed download never reaches the installer.
        assertNull(nextStarted());
    }
}
