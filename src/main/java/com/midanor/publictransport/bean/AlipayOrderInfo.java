/*
 * Value object: the constructor sets all four fields and no setters exist. Getters expose the
 * order string, subject and body; isPay is kept with them.
 */
package com.midanor.publictransport.bean;

/**
 * An Alipay order with what the pay page shows: the order string, subject, body and whether it is paid.
 */
public class AlipayOrderInfo {
    private String orderInfo;
    private String subject;
    private String body;
    private boolean isPay;

    public AlipayOrderInfo(String orderInfo, String subject, String body, boolean isPay) {
        this.orderInfo = orderInfo;
        this.subject = subject;
        this.body = body;
        this.isPay = isPay;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }
}
