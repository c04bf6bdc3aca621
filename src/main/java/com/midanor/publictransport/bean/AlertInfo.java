package com.midanor.publictransport.bean;

/**
 * Reply of POST /v2/user/alert/add (only the envelope is read).
 */
public class AlertInfo {
}
