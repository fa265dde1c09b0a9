package com.sylelin.tic.base;

/** The com-pyb server's answer: status (Contents.SUCESSCODE when it worked) and its result. */
public class BaseEntity<T> {
	private int status;
	private T result;

	public int getStatus() {
		return status;
	}

	public T getResult() {
		return result;
	}
}
