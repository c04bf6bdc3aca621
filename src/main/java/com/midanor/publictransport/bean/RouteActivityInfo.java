package com.midanor.publictransport.bean;

/**
 * Reply of GET /v2/bus/getRouteActivity.
 */
public class RouteActivityInfo {
}
