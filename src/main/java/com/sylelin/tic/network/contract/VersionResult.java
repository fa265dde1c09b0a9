package com.sylelin.tic.network.contract;

/**
 * The newest version the server offers: its versionCode and what it brings.
 */
public class VersionResult {
	private int versionCode;
	private String versionContent;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionContent() {
		return versionContent;
	}
}
