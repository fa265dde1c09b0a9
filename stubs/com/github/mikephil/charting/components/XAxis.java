package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served here): the x axis, whose labels the stand-in
 * LineChart draws under the lines.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
