/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.sylelin.tic.http.bean;

public class NullBean {

}
