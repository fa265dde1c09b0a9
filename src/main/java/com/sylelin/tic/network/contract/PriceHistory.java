/*
 * Groups a list of PricePoint entries under one offer date string and makes the pair Parcelable.
 * Each PricePoint is nested through its own CREATOR.
 */
package com.sylelin.tic.network.contract;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PriceHistory implements Parcelable {
	private String offerdate;
	private ArrayList<PricePoint> priceList;

	protected PriceHistory(Parcel in) {
		offerdate = in.readString();
		// Pairs with writeTypedList below. A null list is written as a marker and comes back null,
		// and each element is rebuilt by PricePoint.CREATOR.
		priceList = in.createTypedArrayList(PricePoint.CREATOR);
	}

	public String getOfferdate() {
		return offerdate;
	}

	public void setOfferdate(String offerdate) {
		this.offerdate = offerdate;
	}

	public ArrayList<PricePoint> getPriceList() {
		return priceList;
	}

	public void setPriceList(ArrayList<PricePoint> priceList) {
		this.priceList = priceList;
	}

	public static final Creator<PriceHistory> CREATOR = new Creator<PriceHistory>() {
		@Override
		public PriceHistory createFromParcel(Parcel in) {
			return new PriceHistory(in);
		}

		@Override
		public PriceHistory[] newArray(int size) {
			return new PriceHistory[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(offerdate);
		dest.writeTypedList(priceList);
	}
}
