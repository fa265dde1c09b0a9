package com.sylelin.tic.util;

/** Receives the name typed in CommonUtils.createDialog. */
public interface CallBack {
	void setName(String name);
}
