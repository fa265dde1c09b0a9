/*
 * Pairs a title with a list of RecommendBuyer lines as a Parcelable, parcelling the list through
 * RecommendBuyer.CREATOR.
 */
package com.sylelin.tic.network.contract;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The recommended buyers: a title and their lines.
 */
public class RecommendBuyerResult implements Parcelable {
	private String title;
	private List<RecommendBuyer> buyersList;

	/**
	 * Reads in the same order that writeToParcel writes: the title first, then the typed list. If
	 * either side changed its order, the title would be read from list data and the parcel would
	 * be misread.
	 */
	protected RecommendBuyerResult(Parcel in) {
		title = in.readString();
		buyersList = in.createTypedArrayList(RecommendBuyer.CREATOR);
	}

	public String getTitle() {
		return title;
	}

	public List<RecommendBuyer> getBuyersList() {
		return buyersList;
	}

	public static final Creator<RecommendBuyerResult> CREATOR = new Creator<RecommendBuyerResult>() {
		@Override
		public RecommendBuyerResult createFromParcel(Parcel in) {
			return new RecommendBuyerResult(in);
		}

		@Override
		public RecommendBuyerResult[] newArray(int size) {
			return new RecommendBuyerResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeTypedList(buyersList);
	}
}
