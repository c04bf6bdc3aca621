/*
 * greenDAO entity for one config row: a nullable Long key and three nullable strings, which
 * AppGlobalConfigEntityDao stores as MAIN_TYPE, SUB_TYPE and CONFIG, leaving null ones unbound.
 */
package com.midanor.publictransport.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One entry of the app's global config (mainType such as "pay" or "custombus").
 */
@Entity
public class AppGlobalConfigEntity {
    @Id
    private Long id;
    private String mainType;
    private String subType;
    private String config;

    /**
     * The parameters run in the table's column order, which the DAO's readEntity depends on when
     * it builds the object from cursor offsets.
     */
    public AppGlobalConfigEntity(Long id, String mainType, String subType, String config) {
        this.id = id;
        this.mainType = mainType;
        this.subType = subType;
        this.config = config;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMainType() {
        return mainType;
    }

    public void setMainType(String mainType) {
        this.mainType = mainType;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
