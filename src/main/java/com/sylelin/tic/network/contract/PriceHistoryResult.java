/*
 * Wraps one HistoryMap so that it can travel inside a Parcel, leaving the layout of its fields to
 * HistoryMap itself.
 */
package com.sylelin.tic.network.contract;

import android.os.Parcel;
import android.os.Parcelable;

public class PriceHistoryResult implements Parcelable {
	private HistoryMap historyMap;

	protected PriceHistoryResult(Parcel in) {
		// readParcelable uses HistoryMap's class loader to resolve the class name stored by
		// writeParcelable. A null historyMap is written and read back as null.
		historyMap = in.readParcelable(HistoryMap.class.getClassLoader());
	}

	public HistoryMap getHistoryMap() {
		return historyMap;
	}

	public void setHistoryMap(HistoryMap historyMap) {
		this.historyMap = historyMap;
	}

	public static final Creator<PriceHistoryResult> CREATOR = new Creator<PriceHistoryResult>() {
		@Override
		public PriceHistoryResult createFromParcel(Parcel in) {
			return new PriceHistoryResult(in);
		}

		@Override
		public PriceHistoryResult[] newArray(int size) {
			return new PriceHistoryResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(historyMap, flags);
	}
}
