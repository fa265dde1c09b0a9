/*
 * Response bean whose only payload is a read-only int data.
 */
package com.sylelin.tic.http.bean;

public class AdjustDayBean extends HttpResponseBean {

    private int data;

    public int getData() {
        return data;
    }

}
