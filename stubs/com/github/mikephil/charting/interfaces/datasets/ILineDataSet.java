package com.github.mikephil.charting.interfaces.datasets;

/**
 * Stand-in for MPAndroidChart (not served here): a line's data set as LineData holds it.
 */
public interface ILineDataSet {

    int getEntryCount();
}
