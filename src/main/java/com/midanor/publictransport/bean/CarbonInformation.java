/*
 * Holds the user's carbon-coin count and two flags, signed and shared, from the home information
 * reply. item is null until something fills it, and the count and flags default to 0 and false.
 */
package com.midanor.publictransport.bean;

/**
 * Reply of GET /v2/carboncoin/getHomeInformation: the user's coin balance and today's sign-in.
 */
public class CarbonInformation {
    private Item item;

    public Item getItem() {
        return item;
    }

    public static class Item {
        private int carbonCoinCount;
        private boolean signed;
        private boolean shared;

        public int getCarbonCoinCount() {
            return carbonCoinCount;
        }

        public boolean isSigned() {
            return signed;
        }

        public boolean isShared() {
            return shared;
        }
    }
}
