package com.sylelin.tic.network.contract;

/**
 * How many inquiries the user has left today.
 */
public class EnquiryCountResult {
	private int count;

	public int getCount() {
		return count;
	}
}
