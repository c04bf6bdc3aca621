/*
 * greenDAO entity pairing a nullable Long row key with a notice id; the no-argument constructor
 * leaves id null and noticeId at 0.
 */
package com.midanor.publictransport.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A bus-line notice id the user has dismissed.
 */
@Entity
public class BuslineNoticeEntity {
    @Id
    private Long id;
    /**
     * A primitive int, so unlike id it can never be null.
     */
    private int noticeId;

    public BuslineNoticeEntity() {
    }

    public BuslineNoticeEntity(Long id, int noticeId) {
        this.id = id;
        this.noticeId = noticeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }
}
