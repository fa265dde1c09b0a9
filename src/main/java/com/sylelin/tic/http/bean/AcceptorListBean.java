package com.sylelin.tic.http.bean;

import java.util.List;

/**
 * Acceptor names that start with the typed prefix.
 */
public class AcceptorListBean extends HttpResponseBean {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
