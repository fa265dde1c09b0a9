package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served here): the legend's settings. The stand-in LineChart
 * draws it, unless turned off, as each data set's colour and label under the chart.
 */
public class Legend extends ComponentBase {

    public enum LegendForm { NONE }

    /** Kept for the library's API: the stand-in draws each set's colour as a square. */
    public void setForm(LegendForm form) {
    }
}
