package com.midanor.publictransport.mvp.version;

import com.midanor.publictransport.TestEnv;
import com.midanor.publictransport.bean.VersionInfo;
import com.midanor.publictransport.mvp.FakeLifecycleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.TransitServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The version check from the About page: VersionPresenterImpl → ApiClient → stub server → VersionInfo
 * → the view; a non-zero result reaches the user as the ApiErrorObserver toast.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionPresenterTest {

    private final FakeVersionView view = new FakeVersionView();
    private final VersionPresenterImpl presenter = new VersionPresenterImpl(view);

    @Before
    public void setUp() {
        TestEnv.start();
        presenter.attachView(view);
    }

    @Test
    public void olderVersionIsShownTheServersNewOne() {
        TransitServer.setLatestVersion("2.2.0");
        presenter.checkVersion("2.1.0");
        TestEnv.idle();

        assertEquals(0, view.version.getResult());
        assertEquals(Arrays.asList(true, false), view.loading);
    }

    @Test
    public void newestVersionGetsTheServersMessageAsToast() {
        TransitServer.setLatestVersion("2.1.0");
        presenter.checkVersion("2.1.0");
        TestEnv.idle();

        assertNull(view.version);
        assertEquals(Arrays.asList(true, false), view.loading);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    static class FakeVersionView extends FakeLifecycleView implements VersionContract.VersionView {
        final List<Boolean> loading = new ArrayList<>();
        VersionInfo version;

        @Override
        public void showVersion(VersionInfo versionInfo) {
            version = versionInfo;
        }

        @Override
        public void showLoading(boolean isLoading) {
            loading.add(isLoading);
        }
    }
}
