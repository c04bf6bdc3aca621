/*
 * Starts the app as the launcher would and checks the main page and its about page. The launcher
 * activity is looked up through the package manager with an ACTION_MAIN / CATEGORY_LAUNCHER query,
 * and asSubclass makes the test fail unless that activity is MainActivity or a subclass. The main
 * page must hold its two tab fragments, the more tab must open the about page, and the about
 * page's version text must end with the versionName from the installed package's info.
 */
package com.midanor.publictransport.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.TestEnv;
import com.midanor.publictransport.app.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestEnv.start();
    }

    @Test
    public void launcherStartsMainWithBothTabsAndMoreOpensAbout() throws Exception {
        // Non-null here shows the application object exists once TestEnv.start has run, before any
        // activity is built.
        MyApplication app = MyApplication.getInstance();
        assertNotNull(app);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Only the first match is used; the query is limited to this app's package, so another
        // app's launcher entry cannot be returned.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, PackageManager.MATCH_ALL).get(0);
        Class<?> launcherClass = Class.forName(info.activityInfo.name);
        ActivityController<?> controller = Robolectric.buildActivity(launcherClass.asSubclass(MainActivity.class)).setup();
        MainActivity main = (MainActivity) controller.get();
        TestEnv.idle();

        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        main.findViewById(R.id.tv_tab_more).performClick();
        main.findViewById(R.id.tv_about).performClick();
        TestEnv.idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        String version = ((TextView) about.findViewById(R.id.tv_version)).getText().toString();
        // The version text must end with the versionName; the assert message shows the whole text
        // when it does not.
        assertTrue(version, version.endsWith(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName));
    }
}
