package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served here): a y axis, whose labels the stand-in LineChart
 * draws left of the lines (OUTSIDE_CHART) or just inside them (INSIDE_CHART).
 */
public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT }

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean drawZeroLine;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return position;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }
}
