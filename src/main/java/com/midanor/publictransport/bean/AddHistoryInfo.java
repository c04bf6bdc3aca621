package com.midanor.publictransport.bean;

/**
 * Reply of POST /v2/user/history/add (only the envelope is read).
 */
public class AddHistoryInfo {
}
