/*
 * greenDAO entity with a boxed Long key, so id may be null, and one string field; with no
 * no-argument constructor, it is built only through the two-argument one.
 */
package com.midanor.publictransport.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One cached JSON document, kept in the row with Id 1.
 */
@Entity
public class LocalUnreadMessageEnity {
    @Id
    private Long id;
    private String data;

    public LocalUnreadMessageEnity(Long id, String data) {
        this.id = id;
        this.data = data;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
