/*
 * Display state for the home page weather: the temp text, a drawable resource id for the icon, and
 * two flags choosing whether the icon view and the text view are shown. Fields start as null, 0
 * and false until set, so both flags are false before the presenter fills them.
 */
package com.midanor.publictransport.bean;

/**
 * What the home page shows of the weather (built by HomePresenter).
 */
public class SimpleWeatherInfo {
    private String temp;
    private int drawableId;
    private boolean showIvTemp;
    private boolean showTvTemp;

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setShowIvTemp(boolean showIvTemp) {
        this.showIvTemp = showIvTemp;
    }

    public void setShowTvTemp(boolean showTvTemp) {
        this.showTvTemp = showTvTemp;
    }

    public String getTemp() {
        return temp;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public boolean isShowIvTemp() {
        return showIvTemp;
    }

    public boolean isShowTvTemp() {
        return showTvTemp;
    }
}
