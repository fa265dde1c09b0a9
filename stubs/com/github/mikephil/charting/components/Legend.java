package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served here): the legend's settings. The stand-in LineChart
 * draws no legend (the app turns it off everywhere).
 */
public class Legend extends ComponentBase {

    public enum LegendForm { NONE }

    private LegendForm form;

    public void setForm(LegendForm form) {
        this.form = form;
    }
}
