/*
 * greenDAO entity with a boxed Long key, so id may be null, and a single string kept in name; it
 * is built only through the two-argument constructor.
 */
package com.midanor.publictransport.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One cached JSON document, kept in the row with Id 1.
 */
@Entity
public class NearbyStopEntity {
    @Id
    private Long id;
    private String name;

    public NearbyStopEntity(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
