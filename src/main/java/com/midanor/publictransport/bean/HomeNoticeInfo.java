package com.midanor.publictransport.bean;

/**
 * Reply of GET /v2/notice/getNoticeByCity.
 */
public class HomeNoticeInfo {
}
