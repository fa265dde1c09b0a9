package com.sylelin.tic.network.contract;

/**
 * The type MarketingInfoService's binder hands out (it has no details to give yet).
 */
public class MarketingInfoResult {

	public static class Detail {
	}
}
