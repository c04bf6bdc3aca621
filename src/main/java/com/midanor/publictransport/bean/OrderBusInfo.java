package com.midanor.publictransport.bean;

/**
 * Reply of POST /v2/custombus/add.
 */
public class OrderBusInfo {
}
