/*
 * Declares an empty public class with no fields or methods.
 */
package com.sylelin.tic.widget;

public class LineChartView {
}
