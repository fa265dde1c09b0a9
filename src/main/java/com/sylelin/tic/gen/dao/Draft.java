package com.sylelin.tic.gen.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A bill of the archive: its pictures (front, back, extImg1-8 as local paths), upload state,
 * note type (1 paper, 2 electronic) and, for electronic bills, category, amount and due date.
 */
@Entity
public class Draft {
    @Id(autoincrement = true)
    private Long id;
    private String sid;
    private String front;
    private String back;
    private String extImg1;
    private String extImg2;
    private String extImg3;
    private String extImg4;
    private String extImg5;
    private String extImg6;
    private String extImg7;
    private String extImg8;
    private Long createTime;
    private Long modifyTime;
    private Integer state;
    private String dateText;
    private Integer noteType;
    private String urls;
    private Integer type;
    private Float money;
    private Integer dayCount;
    private String deadline;

    @Generated
    public Draft(Long id, String sid, String front, String back, String extImg1, String extImg2, String extImg3, String extImg4, String extImg5, String extImg6, String extImg7, String extImg8, Long createTime, Long modifyTime, Integer state, String dateText, Integer noteType, String urls, Integer type, Float money, Integer dayCount, String deadline) {
        this.id = id;
        this.sid = sid;
        this.front = front;
        this.back = back;
        this.extImg1 = extImg1;
        this.extImg2 = extImg2;
        this.extImg3 = extImg3;
        this.extImg4 = extImg4;
        this.extImg5 = extImg5;
        this.extImg6 = extImg6;
        this.extImg7 = extImg7;
        this.extImg8 = extImg8;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
        this.state = state;
        this.dateText = dateText;
        this.noteType = noteType;
        this.urls = urls;
        this.type = type;
        this.money = money;
        this.dayCount = dayCount;
        this.deadline = deadline;
    }
    @Generated
    public Draft() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getSid() {
        return this.sid;
    }
    public void setSid(String sid) {
        this.sid = sid;
    }
    public String getFront() {
        return this.front;
    }
    public void setFront(String front) {
        this.front = front;
    }
    public String getBack() {
        return this.back;
    }
    public void setBack(String back) {
        this.back = back;
    }
    public String getExtImg1() {
        return this.extImg1;
    }
    public void setExtImg1(String extImg1) {
        this.extImg1 = extImg1;
    }
    public String getExtImg2() {
        return this.extImg2;
    }
    public void setExtImg2(String extImg2) {
        this.extImg2 = extImg2;
    }
    public String getExtImg3() {
        return this.extImg3;
    }
    public void setExtImg3(String extImg3) {
        this.extImg3 = extImg3;
    }
    public String getExtImg4() {
        return this.extImg4;
    }
    public void setExtImg4(String extImg4) {
        this.extImg4 = extImg4;
    }
    public String getExtImg5() {
        return this.extImg5;
    }
    public void setExtImg5(String extImg5) {
        this.extImg5 = extImg5;
    }
    public String getExtImg6() {
        return this.extImg6;
    }
    public void setExtImg6(String extImg6) {
        this.extImg6 = extImg6;
    }
    public String getExtImg7() {
        return this.extImg7;
    }
    public void setExtImg7(String extImg7) {
        this.extImg7 = extImg7;
    }
    public String getExtImg8() {
        return this.extImg8;
    }
    public void setExtImg8(String extImg8) {
        this.extImg8 = extImg8;
    }
    public Long getCreateTime() {
        return this.createTime;
    }
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
    public Long getModifyTime() {
        return this.modifyTime;
    }
    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }
    public Integer getState() {
        return this.state;
    }
    public void setState(Integer state) {
        this.state = state;
    }
    public String getDateText() {
        return this.dateText;
    }
    public void setDateText(String dateText) {
        this.dateText = dateText;
    }
    public Integer getNoteType() {
        return this.noteType;
    }
    public void setNoteType(Integer noteType) {
        this.noteType = noteType;
    }
    public String getUrls() {
        return this.urls;
    }
    public void setUrls(String urls) {
        this.urls = urls;
    }
    public Integer getType() {
        return this.type;
    }
    public void setType(Integer type) {
        this.type = type;
    }
    public Float getMoney() {
        return this.money;
    }
    public void setMoney(Float money) {
        this.money = money;
    }
    public Integer getDayCount() {
        return this.dayCount;
    }
    public void setDayCount(Integer dayCount) {
        this.dayCount = dayCount;
    }
    public String getDeadline() {
        return this.deadline;
    }
    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }
}
