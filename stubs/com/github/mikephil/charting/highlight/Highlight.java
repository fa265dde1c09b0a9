package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart (not served here): the point a tap on the stand-in LineChart
 * selected (its x value and data set).
 */
public class Highlight {

    private final float x;
    private final int dataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
