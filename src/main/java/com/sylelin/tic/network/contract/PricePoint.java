/*
 * Holds a banktype code and a float price, and is the element type that PriceHistory writes and
 * reads as a typed list.
 */
package com.sylelin.tic.network.contract;

import android.os.Parcel;
import android.os.Parcelable;

public class PricePoint implements Parcelable {
	private int banktype;
	private float price;

	/**
	 * Reads the int before the float, matching writeToParcel. Swapping the order on either side
	 * would misread both values without raising any error.
	 */
	protected PricePoint(Parcel in) {
		banktype = in.readInt();
		price = in.readFloat();
	}

	public int getBanktype() {
		return banktype;
	}

	public void setBanktype(int banktype) {
		this.banktype = banktype;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public static final Creator<PricePoint> CREATOR = new Creator<PricePoint>() {
		@Override
		public PricePoint createFromParcel(Parcel in) {
			return new PricePoint(in);
		}

		@Override
		public PricePoint[] newArray(int size) {
			return new PricePoint[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(banktype);
		dest.writeFloat(price);
	}
}
