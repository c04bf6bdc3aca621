package com.midanor.publictransport.bean;

/**
 * Reply of GET /v2/app/getGlobalConfig.
 */
public class AppGlobalConfigInfo {
}
