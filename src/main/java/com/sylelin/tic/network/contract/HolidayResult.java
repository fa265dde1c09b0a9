/*
 * Wraps one list of holiday date strings behind a getter.
 */
package com.sylelin.tic.network.contract;

import java.util.List;

/**
 * Holidays as yyyy-MM-dd.
 */
public class HolidayResult {
	private List<String> holidays;

	public List<String> getHolidays() {
		return holidays;
	}
}
