/*
 * Robolectric tests of the weather page for a city code with weather and one without, set on
 * CityManager before the page is built. The first checks the forecast list and its dimmed first
 * row; the second checks the error view and that a tap on it loads again once the city is changed.
 */
package com.midanor.publictransport.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.TestEnv;
import com.midanor.publictransport.manager.CityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @Before
    public void setUp() {
        TestEnv.start();
    }

    /** The weather page lists the city's forecast, from yesterday (dimmed) on. */
    @Test
    public void weatherPageListsForecast() {
        CityManager.getInstance().setCityCode("330100");
        WeatherActivity page = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        TestEnv.idle();

        RecyclerView list = (RecyclerView) page.findViewById(R.id.recy_weather);
        // Six forecast rows, the first of them yesterday.
        assertEquals(6, list.getAdapter().getItemCount());
        View yesterday = list.getLayoutManager().findViewByPosition(0);
        assertEquals("昨天", ((TextView) yesterday.findViewById(R.id.tv_predictWeek)).getText().toString());
        // Yesterday's label is drawn at alpha 0.7; the 0.001 tolerance covers float rounding.
        assertEquals(0.7f, yesterday.findViewById(R.id.tv_predictWeek).getAlpha(), 0.001f);
        assertEquals(View.GONE, page.findViewById(R.id.tv_weather_error).getVisibility());
    }

    /** A city the server has no weather for: the error view, which retries on tap. */
    @Test
    public void unsupportedCityShowsErrorView() {
        CityManager.getInstance().setCityCode("310000");
        WeatherActivity page = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        TestEnv.idle();
        View error = page.findViewById(R.id.tv_weather_error);
        assertEquals(View.VISIBLE, error.getVisibility());

        // The city is changed before the tap, so the retry succeeds and the error view is hidden
        // again.
        CityManager.getInstance().setCityCode("330100");
        error.performClick();
        TestEnv.idle();
        assertEquals(View.GONE, error.getVisibility());
    }
}
