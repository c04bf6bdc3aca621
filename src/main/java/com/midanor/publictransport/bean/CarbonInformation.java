package com.midanor.publictransport.bean;

/**
 * Reply of GET /v2/carboncoin/getHomeInformation.
 */
public class CarbonInformation {
}
