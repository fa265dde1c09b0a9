/*
 * Holds a registration outcome as an integer state plus a message string, with plain accessors and
 * no logic of its own.
 */
package com.sylelin.tic.network.contract;

public class RegisterResult{
	private int registerState;
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getRegisterState() {
		return registerState;
	}

	public void setRegisterState(int registerState) {
		this.registerState = registerState;
	}

}
