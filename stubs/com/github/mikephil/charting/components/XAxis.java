package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served here): the x axis, whose labels the stand-in
 * LineChart draws under the lines.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    /** Kept for the library's API: the stand-in draws the x labels at the bottom. */
    public void setPosition(XAxisPosition position) {
    }
}
