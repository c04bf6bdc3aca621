/*
 * Plain holder with no logic. Every int starts at 0 and keeps whatever the last setter call gave
 * it, so a page that reads it before the presenter fills it sees zeros.
 */
package com.midanor.publictransport.bean;

/**
 * What the carbon page shows after signing in (built by CarbonPresenter).
 */
public class SignTipInfo {
    private int carbonCount;
    private int carbonPreDay;
    private int carbonRewDay;
    /**
     * Same name as the accumulatedReward field of SignInfo.ItemBean.
     */
    private int accumulatedReward;

    public void setCarbonCount(int carbonCount) {
        this.carbonCount = carbonCount;
    }

    public void setCarbonPreDay(int carbonPreDay) {
        this.carbonPreDay = carbonPreDay;
    }

    public void setCarbonRewDay(int carbonRewDay) {
        this.carbonRewDay = carbonRewDay;
    }

    public void setAccumulatedReward(int accumulatedReward) {
        this.accumulatedReward = accumulatedReward;
    }

    public int getCarbonCount() {
        return carbonCount;
    }

    public int getCarbonPreDay() {
        return carbonPreDay;
    }

    public int getCarbonRewDay() {
        return carbonRewDay;
    }

    public int getAccumulatedReward() {
        return accumulatedReward;
    }
}
