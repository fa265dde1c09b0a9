package com.sylelin.tic.base;

import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.PreferenceUtil;

/**
 * Each endpoint is the base URL plus a path, so the base must keep its trailing slash and changing
 * it moves every endpoint. The base is the setting key_host_pyb, read once, when this class is
 * first used.
 */
public class Contents {
	public static final int SUCESSCODE = 1;// 成功
	public static final String DEFAULEURL = PreferenceUtil.getPrefString(BaseApplication.getContext(),
			"key_host_pyb", "http://203.0.113.10:8080/");
	public static final String REGISTER = DEFAULEURL + "com-pyb/user/register";
	public static final String LOGIN = DEFAULEURL + "com-pyb/user/login";
	public static final String GETPHONECHECKNUMBER = DEFAULEURL
			+ "com-pyb/user/getPhoneCheckNumber";
	public static final String SAVEUSERINFO = DEFAULEURL
			+ "com-pyb/userInfo/saveUserInfo";
	public static final String RESETPASSWORD = DEFAULEURL
			+ "com-pyb/user/resetPassWord";
	public static final String UPLOADIMAGE = DEFAULEURL
			+ "com-pyb/user/uploadImage";

}
