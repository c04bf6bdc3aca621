/*
 * Shows a horizontal list of forecast days backed by a list the adapter shares. The presenter,
 * attached by the base class before initView, gets loadWeather and then refreshWeather, and
 * answers come back through showWeather or showError. The error text doubles as a retry button
 * that calls refreshWeather again.
 */
package com.midanor.publictransport.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.WeatherAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.WeatherInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.WeatherContract;
import com.midanor.publictransport.mvp.presenter.WeatherPresenter;

import java.util.ArrayList;

import butterknife.BindView;

/**
 * The weather page (from the home tab's weather chip): the coming days' forecast, shown from the
 * cache first and then from the server; a failure shows the error view, which retries on tap.
 */
@Route(path = "/app/weather_path")
public class WeatherActivity extends BaseMvpActivity implements WeatherContract.View2 {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.recy_weather)
    RecyclerView mRecyWeather;
    @BindView(R.id.tv_weather_error)
    TextView mTvWeatherError;
    /**
     * Shared with the adapter; only showWeather changes it.
     */
    private final ArrayList<WeatherInfo.ItemBean.WeatherDaysBean> days = new ArrayList<>();
    private WeatherAdapter adapter;

    @Override
    protected BasePresenter initPresenter() {
        return new WeatherPresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_weather;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.weather_title);
        mRecyWeather.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new WeatherAdapter(days);
        mRecyWeather.setAdapter(adapter);
        WeatherPresenter presenter = (WeatherPresenter) mPresenter;
        presenter.loadWeather();
        presenter.refreshWeather();
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mTvWeatherError.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Compared by view identity rather than id, since both views are bound fields.
        if (v == mIvBack) {
            finish();
        } else if (v == mTvWeatherError) {
            ((WeatherPresenter) mPresenter).refreshWeather();
        }
    }

    @Override
    public void showWeather(WeatherInfo weatherInfo) {
        // Cleared first so each answer replaces the days; a reply with no item or no days leaves
        // the list empty.
        days.clear();
        if (weatherInfo.getItem() != null && weatherInfo.getItem().getWeatherDays() != null) {
            days.addAll(weatherInfo.getItem().getWeatherDays());
        }
        adapter.notifyDataSetChanged();
        // A later success hides an error shown by an earlier failure.
        mTvWeatherError.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        // Days already shown, e.g. from the cache, stay in the list under the error text.
        mTvWeatherError.setVisibility(View.VISIBLE);
    }
}
