package com.sylelin.tic.network.contract;

/**
 * The SMS code sent to phoneNumber; the screens compare the typed code and phone with it.
 */
public class SecurityCodeResult {
	private String securityCode;
	private String phoneNumber;

	public String getSecurityCode() {
		return securityCode;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
