/*
 * Holds one line of text as a Parcelable. writeToParcel and the Parcel constructor each handle
 * only that string, so they stay symmetric.
 */
package com.sylelin.tic.network.contract;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of the recommended buyers carousel.
 */
public class RecommendBuyer implements Parcelable {
	private String content;

	protected RecommendBuyer(Parcel in) {
		content = in.readString();
	}

	public String getContent() {
		return content;
	}

	/**
	 * Rebuilds an instance from a Parcel through the protected constructor, which is what
	 * Parcel.createTypedArrayList needs for lists of this type.
	 */
	public static final Creator<RecommendBuyer> CREATOR = new Creator<RecommendBuyer>() {
		@Override
		public RecommendBuyer createFromParcel(Parcel in) {
			return new RecommendBuyer(in);
		}

		@Override
		public RecommendBuyer[] newArray(int size) {
			return new RecommendBuyer[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
	}
}
