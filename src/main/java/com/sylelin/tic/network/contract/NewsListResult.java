/*
 * The page's news items sit one level down, in newsRecords and then its newsList, and either of
 * them may be null.
 */
package com.sylelin.tic.network.contract;

import java.util.List;

/**
 * One page of the news list.
 */
public class NewsListResult {
	private NewsRecords newsRecords;

	public NewsRecords getNewsRecords() {
		return newsRecords;
	}

	public static class NewsRecords {
		private List<News> newsList;

		public List<News> getNewsList() {
			return newsList;
		}
	}
}
