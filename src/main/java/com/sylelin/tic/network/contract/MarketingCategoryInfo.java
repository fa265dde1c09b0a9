/*
 * Groups four MarketingCategory values under the fields ddp, xdp, dzp and xzp, each set and read
 * on its own through plain accessors. Each stays null until its setter is called.
 */
package com.sylelin.tic.network.contract;

/**
 * 汇票类别
 * 
 */
public class MarketingCategoryInfo {
	private MarketingCategory ddp;
	private MarketingCategory xdp;
	private MarketingCategory dzp;
	private MarketingCategory xzp;

	public MarketingCategory getDdp() {
		return ddp;
	}

	public void setDdp(MarketingCategory ddp) {
		this.ddp = ddp;
	}

	public MarketingCategory getXdp() {
		return xdp;
	}

	public void setXdp(MarketingCategory xdp) {
		this.xdp = xdp;
	}

	public MarketingCategory getDzp() {
		return dzp;
	}

	public void setDzp(MarketingCategory dzp) {
		this.dzp = dzp;
	}

	public MarketingCategory getXzp() {
		return xzp;
	}

	public void setXzp(MarketingCategory xzp) {
		this.xzp = xzp;
	}

}
