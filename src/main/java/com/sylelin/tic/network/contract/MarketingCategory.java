package com.sylelin.tic.network.contract;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The max and min rates of one bill category (dzp, xzp, ddp, xdp), one result per bank type.
 */
public class MarketingCategory implements Parcelable {
	private List<MarketingMaxMinDetail> results;

	protected MarketingCategory(Parcel in) {
		results = in.createTypedArrayList(MarketingMaxMinDetail.CREATOR);
	}

	public List<MarketingMaxMinDetail> getResults() {
		return results;
	}

	public static final Creator<MarketingCategory> CREATOR = new Creator<MarketingCategory>() {
		@Override
		public MarketingCategory createFromParcel(Parcel in) {
			return new MarketingCategory(in);
		}

		@Override
		public MarketingCategory[] newArray(int size) {
			return new MarketingCategory[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(results);
	}
}
