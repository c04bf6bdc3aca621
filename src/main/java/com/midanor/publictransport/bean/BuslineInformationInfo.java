package com.midanor.publictransport.bean;

/**
 * Reply of GET /v2/announcement/getAnnouncementById.
 */
public class BuslineInformationInfo {
}
