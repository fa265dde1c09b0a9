package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (not served here): the lines a LineChart shows, with the x labels
 * of the older form (one label per x index) when given, and the data's x bounds.
 */
public class LineData {

    private final List<String> xValues;
    private final List<ILineDataSet> dataSets;
    private float xMin, xMax;

    public LineData(List<String> xValues, List<ILineDataSet> dataSets) {
        this.xValues = xValues;
        this.dataSets = dataSets;
        notifyDataChanged();
    }

    /** Keeps the list itself: changes to it show after notifyDataChanged. */
    public LineData(List<ILineDataSet> dataSets) {
        this(null, dataSets);
    }

    public int getXValCount() {
        return xValues == null ? 0 : xValues.size();
    }

    public List<String> getXValues() {
        return xValues;
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    /** Works out the bounds again from the data sets as they are now. */
    public void notifyDataChanged() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        for (ILineDataSet set : dataSets) {
            for (Entry entry : ((LineDataSet) set).getEntries()) {
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
            }
        }
        if (xValues != null && !xValues.isEmpty()) {
            xMin = 0;
            xMax = xValues.size() - 1;
        }
    }

    /** False when no data set holds a point (and there are no x labels). */
    public boolean hasBounds() {
        return xMin <= xMax;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }
}
