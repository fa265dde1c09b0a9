package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served here): the on/off switch and text colour that every
 * part of the stand-in LineChart (axes, legend, description) has.
 */
public abstract class ComponentBase {

    private boolean enabled = true;
    private int textColor = 0xFF666666;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
