/*
 * Fills each row of a day-by-day weather forecast list through BaseQuickAdapter, which inflates
 * item_weather and calls convert once per item. bindWeatherDay writes the day and night
 * conditions, high and low temperatures, weekday and date. It picks the day and night icons by
 * condition id and dims the whole row when the weekday equals dimmedDayLabel.
 */
package com.midanor.publictransport.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.WeatherInfo;
import com.midanor.publictransport.vholder.BaseHolder;
import com.ibuscloud.weatherlib.WeatherIconMapper;

import java.util.ArrayList;

/**
 * BaseQuickAdapter typed on BaseHolder rows and WeatherDaysBean items, so BRVAH builds BaseHolder
 * rows and convert receives the beans.
 */
public class WeatherAdapter extends BaseQuickAdapter<WeatherInfo.ItemBean.WeatherDaysBean, BaseHolder> {
    /**
     * Rows whose predictWeek equals this label are drawn at alpha 0.7; all other rows at 1.
     */
    public static final String dimmedDayLabel = "昨天";

    @Override
    protected void convert(BaseHolder helper, WeatherInfo.ItemBean.WeatherDaysBean item) {
        bindWeatherDay(helper, item);
    }

    public WeatherAdapter(ArrayList<WeatherInfo.ItemBean.WeatherDaysBean> weatherDayses) {
        super(R.layout.item_weather, weatherDayses);
    }

    protected void bindWeatherDay(BaseHolder vh, WeatherInfo.ItemBean.WeatherDaysBean weatherDay) {
        // A null day or empty weekday becomes the empty string, which never matches the dim label,
        // so that row stays fully opaque.
        final String weekday = weatherDay != null ? (!TextUtils.isEmpty(weatherDay.getPredictWeek()) ? weatherDay.getPredictWeek() : "") : "";
        float alpha = 1;
        if (dimmedDayLabel.equals(weekday)) alpha = 0.7f;

        vh.setText(R.id.tv_conditionDay, weatherDay != null ? (!TextUtils.isEmpty(weatherDay.getConditionDay()) ? weatherDay.getConditionDay() : "") : "");
        // The degree sign is appended only to non-empty temperatures, so a missing value shows as
        // blank rather than a lone °.
        vh.setText(R.id.tv_highTemp, weatherDay != null ? (!TextUtils.isEmpty(weatherDay.getHighTemp()) ? weatherDay.getHighTemp() + "°" : "") : "");
        vh.setText(R.id.tv_lowTemp, weatherDay != null ? (!TextUtils.isEmpty(weatherDay.getLowTemp()) ? weatherDay.getLowTemp() + "°" : "") : "");
        vh.setText(R.id.tv_confitionNight, weatherDay != null ? (!TextUtils.isEmpty(weatherDay.getConditionNight()) ? weatherDay.getConditionNight() : "") : "");
        vh.setText(R.id.tv_predictWeek, weatherDay != null ? (!TextUtils.isEmpty(weatherDay.getPredictWeek()) ? weatherDay.getPredictWeek() : "") : "");
        vh.setText(R.id.tv_predictDate, weatherDay != null ? (!TextUtils.isEmpty(weatherDay.getPredictDate()) ? weatherDay.getPredictDate() : "") : "");

        // A null day passes condition id 0 for both icons.
        vh.setImageResource(R.id.iv_conditionDay, WeatherIconMapper.getWeatherIcon(weatherDay != null ? weatherDay.getConditionIdDay() : 0, false))
                .setImageResource(R.id.iv_conditionNight, WeatherIconMapper.getWeatherIcon(weatherDay != null ? weatherDay.getConditionIdNight() : 0, false));

        // Alpha is set on every bind, including 1, so a recycled row dimmed for an earlier item
        // returns to full opacity.
        vh.setAlpha(R.id.tv_conditionDay, alpha)
                .setAlpha(R.id.tv_highTemp, alpha)
                .setAlpha(R.id.tv_lowTemp, alpha)
                .setAlpha(R.id.tv_confitionNight, alpha)
                .setAlpha(R.id.tv_predictWeek, alpha)
                .setAlpha(R.id.tv_predictDate, alpha)
                .setAlpha(R.id.iv_conditionDay, alpha)
                .setAlpha(R.id.iv_conditionNight, alpha);
    }
}
