package com.midanor.publictransport.bean;

/**
 * Reply of GET /v2/carboncoin/getTaskCompleteInfo.
 */
public class CarbonTaskCompleteInfo {
}
