/*
 * Reuses the task entry type from CarbonTaskInfo, so a completed task carries the same id, kind,
 * coin count, title, description and completed fields.
 */
package com.midanor.publictransport.bean;

/**
 * Reply of GET /v2/carboncoin/getTaskCompleteInfo: a completed task whose notice is not read yet
 * (item is null when there is none).
 */
public class CarbonTaskCompleteInfo {
    private CarbonTaskInfo.ItemsBean item;

    public CarbonTaskInfo.ItemsBean getItem() {
        return item;
    }
}
