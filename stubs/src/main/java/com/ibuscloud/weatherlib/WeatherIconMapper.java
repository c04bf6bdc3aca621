package com.ibuscloud.weatherlib;

import com.midanor.publictransport.R;

/**
 * Stand-in for the weather-icon library (com.ibuscloud.weatherlib, not served anywhere reachable):
 * maps a weather condition code (00 晴, 01 多云, 02 阴, 03-12 and 19-25 雨, 06 and 13-17, 26-28 雪,
 * 18 雾, 20 and 29-31 沙尘, 53 霾) to a placeholder drawable of the app.
 */
public class WeatherIconMapper {

    /** The app always asks for the day icons (night false). */
    public static int getWeatherIcon(int conditionId, boolean night) {
        if (conditionId == 0) {
            return R.drawable.weather_clear;
        } else if (conditionId == 1 || conditionId == 2) {
            return R.drawable.weather_cloudy;
        } else if (conditionId == 6 || (conditionId >= 13 && conditionId <= 17) || (conditionId >= 26 && conditionId <= 28)) {
            return R.drawable.weather_snow;
        } else if ((conditionId >= 3 && conditionId <= 12) || conditionId == 19 || (conditionId >= 21 && conditionId <= 25)) {
            return R.drawable.weather_rain;
        } else if (conditionId == 18 || conditionId == 20 || (conditionId >= 29 && conditionId <= 31) || conditionId == 53) {
            return R.drawable.weather_fog;
        }
        return R.drawable.weather_unknown;
    }
}
