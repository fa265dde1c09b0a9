package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

/**
 * Stand-in for MPAndroidChart (not served here): an axis's settings (range, labels, grid and axis
 * lines, colours) and the label positions and texts the stand-in LineChart draws from them.
 */
public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private boolean granularityEnabled;
    private boolean forceLabels;
    private int gridColor = 0xFFDDDDDD;
    private int axisLineColor = 0xFF999999;
    private int labelCount = 6;
    private float granularity = 1f;
    private Float axisMinimum;
    private Float axisMaximum;
    private IAxisValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** force: exactly count labels, evenly spread from the axis minimum to its maximum. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, count);
        forceLabels = force;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** The older name of setAxisMinimum. */
    public void setAxisMinValue(float min) {
        setAxisMinimum(min);
    }

    /** The older name of setAxisMaximum. */
    public void setAxisMaxValue(float max) {
        setAxisMaximum(max);
    }

    public void resetAxisMinimum() {
        axisMinimum = null;
    }

    public void resetAxisMaximum() {
        axisMaximum = null;
    }

    /** The set minimum, or the given one from the data when none is set. */
    public float getAxisMinimum(float fromData) {
        return axisMinimum != null ? axisMinimum : fromData;
    }

    public float getAxisMaximum(float fromData) {
        return axisMaximum != null ? axisMaximum : fromData;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** The values between min and max where labels (and grid lines) go. */
    public float[] getLabelValues(float min, float max, float minStep) {
        if (max <= min) {
            return new float[]{min};
        }
        if (forceLabels) {
            float[] values = new float[labelCount];
            for (int i = 0; i < labelCount; i++) {
                values[i] = min + (max - min) * i / (labelCount - 1);
            }
            return values;
        }
        double step = niceStep((max - min) / labelCount);
        if (granularityEnabled && step < granularity) {
            step = granularity;
        }
        step = Math.max(step, minStep);
        double first = Math.ceil(min / step - 1e-6) * step;
        int n = (int) Math.floor((max - first) / step + 1e-6) + 1;
        float[] values = new float[Math.max(n, 0)];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) (first + i * step);
        }
        return values;
    }

    /** The label of one value: the formatter's, else the number with as many decimals as steps need. */
    public String getFormattedLabel(float value, float[] all) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value, this);
        }
        float step = all.length > 1 ? Math.abs(all[1] - all[0]) : 1f;
        int decimals = step >= 1 || step <= 0 ? 0 : (int) Math.ceil(-Math.log10(step) - 1e-6);
        return String.format(Locale.getDefault(), "%." + Math.min(decimals, 4) + "f", value);
    }

    private static double niceStep(double raw) {
        if (raw <= 0) {
            return 1;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        return (r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * magnitude;
    }
}
