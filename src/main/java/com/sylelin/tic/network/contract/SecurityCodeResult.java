package com.sylelin.tic.network.contract;

/**
 * The phone the SMS code was sent to; the screens compare the typed phone with it, and the server
 * checks the typed code on register and resetPassword.
 */
public class SecurityCodeResult {
	private String phoneNumber;

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
