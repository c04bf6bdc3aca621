package com.midanor.publictransport.bean;

/**
 * Reply of GET /v2/announcement/getAnnouncementByRoute.
 */
public class BuslineNoticeInfo {
}
