package com.midanor.publictransport.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.RouteSearch;
import com.midanor.publictransport.R;
import com.midanor.publictransport.TestEnv;
import com.midanor.publictransport.manager.PageRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.Callable;

import stubserver.TransitServer;

import static com.midanor.publictransport.activity.SearchPagesTest.row;
import static com.midanor.publictransport.activity.SearchPagesTest.tap;
import static com.midanor.publictransport.activity.SearchPagesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransferPagesTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        TransitServer.reset();
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        BusLinePagesTest.logout();
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 8);
        at.set(Calendar.MINUTE, 10);
        at.set(Calendar.SECOND, 0);
        TransitServer.setTime(at.getTimeInMillis());
    }

    @After
    public void tearDown() {
        TransitServer.setTime(null);
    }

    /** Runs the main looper until what AMap's stand-ins answer from their own thread has arrived. */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            TestEnv.idle();
        }
        assertTrue(done.call());
    }

    static String shown(Activity page) {
        return texts(page.getWindow().getDecorView());
    }

    /** From 浙大玉泉 to 武林广场: the plans, the best (1路) first; a tapped plan shows its steps. */
    @Test
    public void transferBetweenTwoStopsGivesPlansWithSteps() throws Exception {
        Intent intent = new Intent().putExtra(PageRouter.TRANSFER_TITLE_KEY, "浙大玉泉|&|武林广场")
                .putExtra(PageRouter.TRANSFER_INFO_KEY, new RouteSearch.FromAndTo(
                        new LatLonPoint(30.2637, 120.1224), new LatLonPoint(30.2713, 120.1634)));
        final TransferActivity plans = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        await(() -> shown(plans).contains("1路"));
        assertTrue(shown(plans), shown(plans).startsWith("换乘方案|浙大玉泉 → 武林广场|1路|约"));
        assertTrue(shown(plans), shown(plans).contains("|1路|最近一班 "));

        tap(plans.findViewById(R.id.rv_plans), "1路");
        Intent detail = BusLinePagesTest.nextStarted();
        TransferLineDetailActivity page = Robolectric.buildActivity(TransferLineDetailActivity.class, detail).setup().get();
        String steps = texts(page.findViewById(R.id.lv_steps));
        assertTrue(steps, steps.matches("浙大玉泉\\|步行\\d+米\\|约\\d+分钟\\|1路\\(开往 城站火车站 方向\\)\\|约\\d+分钟\\|浙大玉泉\\|"
                + "3站\\|武林广场\\|步行\\d+米\\|约\\d+分钟\\|武林广场\\|"));
    }
}
