/*
 * Read-only holder: item is filled by deserialization and returned unchanged by getItem.
 */
package com.midanor.publictransport.bean;

/**
 * Reply of POST /v2/alipay/getAlipayOrderInfo: item is the signed order string for Alipay.
 */
public class AlipayOrder {
    private String item;

    public String getItem() {
        return item;
    }
}
