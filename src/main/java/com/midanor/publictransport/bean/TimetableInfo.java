package com.midanor.publictransport.bean;

/**
 * Reply of GET /v2/bus/getTimetableByRouteId.
 */
public class TimetableInfo {
}
