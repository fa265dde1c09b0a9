package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served here): the chart's description text, drawn by the
 * stand-in LineChart at its bottom right when enabled and not empty.
 */
public class Description extends ComponentBase {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
