package com.sylelin.tic.http.bean;

import com.sylelin.tic.ui.bean.NoticeBean;

/**
 * The public notice of one bill number; data is null when there is none.
 */
public class NoticeQueryBean extends HttpResponseBean {

    private NoticeBean data;

    public NoticeBean getData() {
        return data;
    }
}
