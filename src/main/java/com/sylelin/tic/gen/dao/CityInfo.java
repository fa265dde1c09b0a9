package com.sylelin.tic.gen.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A province (level 1) or city (level 2) of assets/area.json; a city's parentCode is its province's code.
 */
@Entity
public class CityInfo {
    @Id(autoincrement = true)
    private Long id;
    private String name;
    private int level;
    private String code;
    private String parentCode;

    @Generated
    public CityInfo(Long id, String name, int level, String code, String parentCode) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.code = code;
        this.parentCode = parentCode;
    }
    @Generated
    public CityInfo() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getLevel() {
        return this.level;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public String getCode() {
        return this.code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getParentCode() {
        return this.parentCode;
    }
    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}
