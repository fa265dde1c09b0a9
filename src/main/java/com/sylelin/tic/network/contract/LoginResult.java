package com.sylelin.tic.network.contract;

/**
 * loginState 0 is a login, and message is then the token; otherwise message says why not.
 */
public class LoginResult {
	private int loginState;
	private String message;

	public int getLoginState() {
		return loginState;
	}

	public String getMessage() {
		return message;
	}
}
