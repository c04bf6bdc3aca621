package com.midanor.publictransport.bean;

/**
 * Reply of GET /v2/app/getStartPage.
 */
public class StartPageInfo {
}
