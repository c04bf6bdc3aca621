package com.midanor.publictransport.bean;

/**
 * The reply envelope: result 0 = ok, else message tells why.
 */
public class CommonResult {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
