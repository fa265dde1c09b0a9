package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart (not served here): one point of a line.
 */
public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** The older form: the value, at the index of its x label in LineData. */
    public Entry(float val, int xIndex) {
        this(xIndex, val);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
