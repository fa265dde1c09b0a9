/*
 * Holds one set of rate and wave bounds with an offer count, and passes it between components as
 * an Android Parcelable. writeToParcel and the Parcel constructor must handle the six fields in
 * the same order. CREATOR is the entry point Android uses to rebuild instances.
 */
package com.sylelin.tic.network.contract;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketingMaxMinDetail implements Parcelable {
	private int banktype, maxwave, minwave;
	private float minrate, maxrate;
	private String offercount;

	/**
	 * Reads banktype, maxwave, minwave, maxrate, minrate, then offercount. The order must match
	 * writeToParcel exactly, because a Parcel stores no field names.
	 */
	protected MarketingMaxMinDetail(Parcel in) {
		banktype = in.readInt();
		maxwave = in.readInt();
		minwave = in.readInt();
		maxrate = in.readFloat();
		minrate = in.readFloat();
		offercount = in.readString();
	}

	public int getMaxwave() {
		return maxwave;
	}

	public void setMaxwave(int maxwave) {
		this.maxwave = maxwave;
	}

	public int getMinwave() {
		return minwave;
	}

	public void setMinwave(int minwave) {
		this.minwave = minwave;
	}

	public int getBanktype() {
		return banktype;
	}

	public void setBanktype(int banktype) {
		this.banktype = banktype;
	}

	public float getMaxrate() {
		return maxrate;
	}

	public void setMaxrate(float maxrate) {
		this.maxrate = maxrate;
	}

	public float getMinrate() {
		return minrate;
	}

	public void setMinrate(float minrate) {
		this.minrate = minrate;
	}

	public String getOffercount() {
		return offercount;
	}

	public void setOffercount(String offercount) {
		this.offercount = offercount;
	}

	public static final Creator<MarketingMaxMinDetail> CREATOR = new Creator<MarketingMaxMinDetail>() {
		@Override
		public MarketingMaxMinDetail createFromParcel(Parcel in) {
			return new MarketingMaxMinDetail(in);
		}

		@Override
		public MarketingMaxMinDetail[] newArray(int size) {
			return new MarketingMaxMinDetail[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(banktype);
		dest.writeInt(maxwave);
		dest.writeInt(minwave);
		// maxrate is written before minrate, the reverse of their declaration order, because the
		// constructor reads them in that order.
		dest.writeFloat(maxrate);
		dest.writeFloat(minrate);
		dest.writeString(offercount);
	}
}
