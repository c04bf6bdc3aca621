/*
 * Also holds SCAN, which ShareMenu's target list leaves out.
 */
package com.midanor.socialshare;

/**
 * Share targets offered by the share menu (CustomShareAdapter gives each a title, colour and icon).
 */
public enum ShareEnum {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA, COPY, SCAN
}
