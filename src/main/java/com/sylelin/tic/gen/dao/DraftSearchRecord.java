package com.sylelin.tic.gen.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One price inquiry of the history list (InquiryListResult.InquiryRecord.convert2DraftSearchRecord).
 */
@Entity
public class DraftSearchRecord {
    @Id(autoincrement = true)
    private Long id;
    private Integer sid;
    private Integer notetype;
    private Integer draftCategory;
    private Integer day;
    private Integer buyerCount;
    private String deadline;
    private String draftValue;
    private String enquiryTime;
    private String keyword;
    private String lowest;
    private String nearest;
    private String recommend;

    @Generated
    public DraftSearchRecord(Long id, Integer sid, Integer notetype, Integer draftCategory, Integer day, Integer buyerCount, String deadline, String draftValue, String enquiryTime, String keyword, String lowest, String nearest, String recommend) {
        this.id = id;
        this.sid = sid;
        this.notetype = notetype;
        this.draftCategory = draftCategory;
        this.day = day;
        this.buyerCount = buyerCount;
        this.deadline = deadline;
        this.draftValue = draftValue;
        this.enquiryTime = enquiryTime;
        this.keyword = keyword;
        this.lowest = lowest;
        this.nearest = nearest;
        this.recommend = recommend;
    }
    @Generated
    public DraftSearchRecord() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public Integer getSid() {
        return this.sid;
    }
    public void setSid(Integer sid) {
        this.sid = sid;
    }
    public Integer getNotetype() {
        return this.notetype;
    }
    public void setNotetype(Integer notetype) {
        this.notetype = notetype;
    }
    public Integer getDraftCategory() {
        return this.draftCategory;
    }
    public void setDraftCategory(Integer draftCategory) {
        this.draftCategory = draftCategory;
    }
    public Integer getDay() {
        return this.day;
    }
    public void setDay(Integer day) {
        this.day = day;
    }
    public Integer getBuyerCount() {
        return this.buyerCount;
    }
    public void setBuyerCount(Integer buyerCount) {
        this.buyerCount = buyerCount;
    }
    public String getDeadline() {
        return this.deadline;
    }
    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }
    public String getDraftValue() {
        return this.draftValue;
    }
    public void setDraftValue(String draftValue) {
        this.draftValue = draftValue;
    }
    public String getEnquiryTime() {
        return this.enquiryTime;
    }
    public void setEnquiryTime(String enquiryTime) {
        this.enquiryTime = enquiryTime;
    }
    public String getKeyword() {
        return this.keyword;
    }
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    public String getLowest() {
        return this.lowest;
    }
    public void setLowest(String lowest) {
        this.lowest = lowest;
    }
    public String getNearest() {
        return this.nearest;
    }
    public void setNearest(String nearest) {
        this.nearest = nearest;
    }
    public String getRecommend() {
        return this.recommend;
    }
    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }
}
