package com.sylelin.tic.util;

/** Network results handed back to a screen. */
public class TicNetAysn {
	public interface ReturnNetValues {
		void returnValues(String flag);
	}
}
