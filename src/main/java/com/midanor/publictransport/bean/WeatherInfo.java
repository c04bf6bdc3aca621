/*
 * Weather reply tree. item holds the current temperature as text, the icon as an int condition id,
 * and a forecast list. Each forecast day has week and date labels, day and night condition texts
 * and ids, and high and low temperatures. All temperatures are strings, so any arithmetic needs
 * parsing first. Nothing here assigns the fields.
 */
package com.midanor.publictransport.bean;

import java.util.List;

/**
 * Reply of GET /v2/weather/getWeather: now (temp, icon = condition id) and the coming days.
 */
public class WeatherInfo {
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public static class ItemBean {
        private String temp;
        private int icon;
        /**
         * Forecast days in reply order; the current conditions live in temp and icon, not in this
         * list.
         */
        private List<WeatherDaysBean> weatherDays;

        public String getTemp() {
            return temp;
        }

        public int getIcon() {
            return icon;
        }

        public List<WeatherDaysBean> getWeatherDays() {
            return weatherDays;
        }

        /**
         * One forecast day; predictWeek and predictDate are display labels kept as received.
         */
        public static class WeatherDaysBean {
            private String predictWeek;
            private String predictDate;
            private String conditionDay;
            private String conditionNight;
            private int conditionIdDay;
            private int conditionIdNight;
            private String highTemp;
            private String lowTemp;

            public String getPredictWeek() {
                return predictWeek;
            }

            public String getPredictDate() {
                return predictDate;
            }

            public String getConditionDay() {
                return conditionDay;
            }

            public String getConditionNight() {
                return conditionNight;
            }

            public int getConditionIdDay() {
                return conditionIdDay;
            }

            public int getConditionIdNight() {
                return conditionIdNight;
            }

            public String getHighTemp() {
                return highTemp;
            }

            public String getLowTemp() {
                return lowTemp;
            }
        }
    }
}
