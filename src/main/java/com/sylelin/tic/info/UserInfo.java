/*
 * Holds one head picture URL as a public field with a getter and setter.
 */
package com.sylelin.tic.info;

public class UserInfo{
	public String headPicUrl;

	public String getHeadPicUrl() {
		return headPicUrl;
	}

	public void setHeadPicUrl(String headPicUrl) {
		this.headPicUrl = headPicUrl;
	}
	
}
