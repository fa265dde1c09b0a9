/*
 * Holds four lists of PriceHistory entries and moves them across Android Parcels. writeToParcel
 * writes ddp, xdp, dzp and xzp in that order and the protected constructor reads them back in the
 * same order, so adding or reordering a list means changing both places together, or the lists
 * will swap.
 */
package com.sylelin.tic.network.contract;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HistoryMap implements Parcelable{

    /**
     * ddp : []
     * xdp : []
     * dzp : []
     * xzp : []
     */

    private List<PriceHistory> ddp;
    private List<PriceHistory> xdp;
    private List<PriceHistory> dzp;
    private List<PriceHistory> xzp;

    protected HistoryMap(Parcel in) {
        // A list written as null comes back null, not empty.
        ddp = in.createTypedArrayList(PriceHistory.CREATOR);
        xdp = in.createTypedArrayList(PriceHistory.CREATOR);
        dzp = in.createTypedArrayList(PriceHistory.CREATOR);
        xzp = in.createTypedArrayList(PriceHistory.CREATOR);
    }

    /**
     * Used by the Android framework to rebuild instances, and the only code here that calls the
     * protected constructor.
     */
    public static final Creator<HistoryMap> CREATOR = new Creator<HistoryMap>() {
        @Override
        public HistoryMap createFromParcel(Parcel in) {
            return new HistoryMap(in);
        }

        @Override
        public HistoryMap[] newArray(int size) {
            return new HistoryMap[size];
        }
    };

    public List<PriceHistory> getDdp() {
        return ddp;
    }

    public void setDdp(List<PriceHistory> ddp) {
        this.ddp = ddp;
    }

    public List<PriceHistory> getXdp() {
        return xdp;
    }

    public void setXdp(List<PriceHistory> xdp) {
        this.xdp = xdp;
    }

    public List<PriceHistory> getDzp() {
        return dzp;
    }

    public void setDzp(List<PriceHistory> dzp) {
        this.dzp = dzp;
    }

    public List<PriceHistory> getXzp() {
        return xzp;
    }

    public void setXzp(List<PriceHistory> xzp) {
        this.xzp = xzp;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(ddp);
        dest.writeTypedList(xdp);
        dest.writeTypedList(dzp);
        dest.writeTypedList(xzp);
    }
}
