package com.sylelin.tic.network.contract;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A news item of the news list (NewsListResult); ishead 1 puts it in the picture carousel, bookimg
 * is its picture's path under the host.
 */
@Entity
public class News {
    @Id(autoincrement = true)
    private Long id;
    private int ishead;
    private String intro;
    private String createtime;
    private String bookimg;
    private String detailurl;

    @Generated
    public News(Long id, int ishead, String intro, String createtime, String bookimg, String detailurl) {
        this.id = id;
        this.ishead = ishead;
        this.intro = intro;
        this.createtime = createtime;
        this.bookimg = bookimg;
        this.detailurl = detailurl;
    }
    @Generated
    public News() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public int getIshead() {
        return this.ishead;
    }
    public void setIshead(int ishead) {
        this.ishead = ishead;
    }
    public String getIntro() {
        return this.intro;
    }
    public void setIntro(String intro) {
        this.intro = intro;
    }
    public String getCreatetime() {
        return this.createtime;
    }
    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
    public String getBookimg() {
        return this.bookimg;
    }
    public void setBookimg(String bookimg) {
        this.bookimg = bookimg;
    }
    public String getDetailurl() {
        return this.detailurl;
    }
    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }
}
