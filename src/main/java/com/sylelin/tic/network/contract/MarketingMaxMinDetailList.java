/*
 * Wraps a single MarketingCategoryInfo under the field name maxminList; it holds one object, not a
 * list.
 */
package com.sylelin.tic.network.contract;

public class MarketingMaxMinDetailList {
	private MarketingCategoryInfo maxminList;

	public MarketingCategoryInfo getMaxminList() {
		return maxminList;
	}

	public void setMaxminList(MarketingCategoryInfo maxminList) {
		this.maxminList = maxminList;
	}
}
