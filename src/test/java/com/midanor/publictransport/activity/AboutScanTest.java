/*
 * Drives About's title-tap scan from start to end. Six taps on the header title start
 * CaptureActivity for a result. The test returns a scanned URL as the "result" extra, and About
 * opens BridgeActivity with that URL as "bridge_url". Camera and storage permissions are granted
 * up front so no permission prompt gets in the way.
 */
package com.midanor.publictransport.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.midanor.publictransport.R;
import com.midanor.publictransport.TestEnv;
import com.midanor.publictransport.utils.AppUtils;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * About's hidden QR scan. This build (AppConfig.API_LEVEL 3) is the secondary build, on which the
 * title taps are dropped; the scan belongs to the primary build, which the test stands for by
 * answering isSecondaryBuild() false.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AboutScanTest.PrimaryBuild.class, instrumentedPackages = "com.midanor.publictransport.utils")
public class AboutScanTest {

    /**
     * Shadows only AppUtils.isSecondaryBuild; the instrumentedPackages setting is what lets
     * Robolectric apply a shadow to this app class.
     */
    @Implements(AppUtils.class)
    public static class PrimaryBuild {
        @Implementation
        protected static boolean isSecondaryBuild() {
            return false;
        }
    }

    @Before
    public void setUp() {
        TestEnv.start();
    }

    @Test
    public void sixQuickTitleTapsScanAndOpenTheScannedPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // One second of main-looper time passes after setup, before the first tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No looper time passes between the six taps.
        for (int i = 0; i < 6; i++) {
            about.findViewById(R.id.tv_headerTitle).performClick();
        }
        TestEnv.idle();

        // Pops the scan request; its intent is what receiveResult needs to route the answer back
        // to About.
        ShadowActivity.IntentForResult scan = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(about).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "https://h5.transit.example/activity.html"));

        // The bridge page is read from the application's queue of started activities, not from
        // About's.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.transit.example/activity.html", page.getStringExtra("bridge_url"));
    }
}
