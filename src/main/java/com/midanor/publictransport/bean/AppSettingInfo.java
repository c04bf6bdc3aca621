package com.midanor.publictransport.bean;

/**
 * Reply of /v2/user/setting/get and /v2/user/setting/update.
 */
public class AppSettingInfo {
}
