package com.midanor.publictransport.bean;

/**
 * What the carbon page shows about new messages.
 */
public class NewMessageShowInfo {
}
