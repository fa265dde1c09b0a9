package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart (not served here): only handed to ValueFormatter; the stand-in
 * LineChart keeps its drawing area itself.
 */
public class ViewPortHandler {
}
