package com.midanor.publictransport.bean;

/**
 * Reply of POST /v2/user/appident/add.
 */
public class AppIdentInfo {
}
