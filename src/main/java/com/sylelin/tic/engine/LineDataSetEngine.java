/*
 * Builds MPAndroidChart LineData from a list of PriceHistory days, with one line for each of eight
 * bank types, and can also set the left axis range. Both assembleLineData and setMaxAndMinForY
 * take the same trailing window of showItemCount days, so calling them with the same list and
 * count keeps the axis range matched to the plotted points. Each day supplies one x label, and
 * each of its price points goes into the series for its banktype at that day's position.
 */
package com.sylelin.tic.engine;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.sylelin.tic.network.contract.PriceHistory;
import com.sylelin.tic.network.contract.PricePoint;
import com.sylelin.tic.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LineDataSetEngine {
    /**
     * Shows each point value with two decimals in the default locale, so 3.456 is shown as 3.46,
     * and with a comma in locales that use one.
     */
    private ValueFormatter valueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return String.format(Locale.getDefault(), "%.2f", value);
        }
    };

    public LineData assembleLineData(List<PriceHistory> priceHistories) {
        // A count of -1 takes every day in the list.
        return assembleLineData(priceHistories, true, true, -1);
    }

    public LineData assembleLineData(List<PriceHistory> priceHistories, int showItemCount) {
        return assembleLineData(priceHistories, true, true, showItemCount);
    }

    public void setMaxAndMinForY(LineChart chart, List<PriceHistory> priceHistories, int showItemCount, float offset) {
        int startIndex;
        // With 10 days and a count of 4, startIndex is 6 and days 6 to 9 are scanned; a count of
        // 12 or -1 starts at 0.
        if (showItemCount == -1) {
            startIndex = 0;
        } else if (showItemCount >= priceHistories.size()) {
            startIndex = 0;
        } else {
            startIndex = priceHistories.size() - showItemCount;
        }
        // If the window has no price points, maxY stays 0 and minY stays Integer.MAX_VALUE, so the
        // axis range comes out inverted.
        float maxY = 0;
        float minY = Integer.MAX_VALUE;
        for (int i = startIndex; i < priceHistories.size(); i++) {
            PriceHistory priceHistory = priceHistories.get(i);
            if (priceHistory.getPriceList().size() > 0) {
                for (int j = 0; j < priceHistory.getPriceList().size(); j++) {
                    PricePoint pricePoint = priceHistory.getPriceList().get(j);
                    if (pricePoint.getPrice() > maxY) {
                        maxY = pricePoint.getPrice();
                    }
                    if (pricePoint.getPrice() < minY) {
                        minY = pricePoint.getPrice();
                    }
                }
            }
        }
        // Pads both ends by offset; prices from 3.1 to 3.5 with an offset of 0.1 give an axis from
        // 3.0 to 3.6.
        chart.getAxisLeft().setAxisMaxValue(maxY + offset);
        chart.getAxisLeft().setAxisMinValue(minY - offset);
    }

    public LineData assembleLineData(List<PriceHistory> priceHistories, boolean isDrawValue, boolean isDrawCircle, int showItemCount) {
        ArrayList<String> xValues = new ArrayList<>();
        int startIndex;
        if (showItemCount == -1) {
            startIndex = 0;
        } else if (showItemCount >= priceHistories.size()) {
            startIndex = 0;
        } else {
            startIndex = priceHistories.size() - showItemCount;
        }
        for (int i = startIndex; i < priceHistories.size(); i++) {
            // Drops the first five characters of the offer date, so a year-month-day value with a
            // four-digit year and a separator keeps only month-day; a value shorter than five
            // characters throws.
            xValues.add(priceHistories.get(i).getOfferdate().substring(5));
        }

        List<ILineDataSet> lineDataSets = new ArrayList<>();
        List<List<Entry>> entriesByBanktype = new ArrayList<>();
        // Eight buckets, one for each series built in the loop below.
        for (int i = 0; i < 8; i++) {
            entriesByBanktype.add(new ArrayList<Entry>());
        }
        int xIndex = 0;
        for (int i = startIndex; i < priceHistories.size(); i++) {
            PriceHistory priceHistory = priceHistories.get(i);
            if (priceHistory.getPriceList().size() > 0) {
                for (int j = 0; j < priceHistory.getPriceList().size(); j++) {
                    PricePoint pricePoint = priceHistory.getPriceList().get(j);
                    // Bank types 1 to 8 map to buckets 0 to 7, and larger values are dropped; a
                    // bank type of 0 or less gives a negative index and throws.
                    if (pricePoint.getBanktype() - 1 < entriesByBanktype.size()) {
                        // The price is the y value and xIndex is the position of the day's label
                        // in xValues.
                        entriesByBanktype.get(pricePoint.getBanktype() - 1).add(new Entry(pricePoint.getPrice(), xIndex));
                    }
                }
            }
            // Advances even for days with no price points, so entries stay aligned with their date
            // labels.
            xIndex++;
        }

        for (int i = 0; i < 8; i++) {
            // CATEGORY_NAMES and COLORS are indexed 0 to 7, so each must have at least eight
            // entries.
            LineDataSet set = new LineDataSet(entriesByBanktype.get(i), Constants.Draft.CATEGORY_NAMES[i]);
            set.setCircleRadius(2f);
            set.setValueFormatter(valueFormatter);
            set.setColor(Constants.Colors.COLORS[i]);
            set.setCircleColor(Constants.Colors.COLORS[i]);
            // Draws smoothed curves with a low intensity, so lines stay close to the straight path
            // between points.
            set.setDrawCubic(true);
            set.setCubicIntensity(0.05f);
            set.setLineWidth(1f);
            set.setDrawValues(isDrawValue);
            set.setDrawCircles(isDrawCircle);
            lineDataSets.add(set);
        }
        // All eight sets are included, even those with no entries, together with the window's x
        // labels.
        return new LineData(xValues, lineDataSets);
    }


}
