/*
 * Read-only result of one sign-in: coins earned by this sign, days signed so far, the day that
 * earns the next accumulated reward and that reward's amount.
 */
package com.midanor.publictransport.bean;

/**
 * Reply of POST /v2/carboncoin/sign.
 */
public class SignInfo {
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public static class ItemBean {
        private int signCarbonCoinCount;
        private int accumulatedSignDays;
        private int nextAccumulatedRewardDay;
        private int accumulatedReward;

        public int getSignCarbonCoinCount() {
            return signCarbonCoinCount;
        }

        public int getAccumulatedSignDays() {
            return accumulatedSignDays;
        }

        public int getNextAccumulatedRewardDay() {
            return nextAccumulatedRewardDay;
        }

        public int getAccumulatedReward() {
            return accumulatedReward;
        }
    }
}
