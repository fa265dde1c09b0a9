/*
 * Response bean whose data holds one string code; data is public and also has accessors.
 */
package com.sylelin.tic.http.bean;

public class CodeBean extends HttpResponseBean{

    public CodeDataBean data;

    public CodeDataBean getData() {
        return data;
    }

    public void setData(CodeDataBean data) {
        this.data = data;
    }

    public static class CodeDataBean {
        public String code;

    }
}
