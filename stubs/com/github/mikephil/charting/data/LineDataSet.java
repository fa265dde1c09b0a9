package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;
import java.util.Locale;

/**
 * Stand-in for MPAndroidChart (not served here): one line's points and looks (colour, width,
 * circles, values, cubic curve), and the drawing of that line on the stand-in LineChart.
 */
public class LineDataSet implements ILineDataSet {

    private final List<Entry> entries;
    private final String label;
    private int color = 0xFF8CEAFF;
    private int circleColor = 0xFF8CEAFF;
    private int highLightColor = 0xFFBB7700;
    private float circleRadius = 4f;
    private float lineWidth = 1f;
    private boolean drawValues = true;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private boolean drawCubic;
    private float cubicIntensity = 0.2f;
    private ValueFormatter valueFormatter;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setDrawCubic(boolean enabled) {
        drawCubic = enabled;
    }

    public void setCubicIntensity(float intensity) {
        cubicIntensity = intensity;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    public List<Entry> getEntries() {
        return entries;
    }

    /** Draws the line through the points the chart shows; index is this set's place in LineData. */
    public void draw(Canvas canvas, LineChart chart, int index, float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(lineWidth * density);
        Path path = new Path();
        float prevX = 0, prevY = 0;
        for (int i = 0; i < entries.size(); i++) {
            float x = chart.toPixelX(entries.get(i).getX());
            float y = chart.toPixelY(entries.get(i).getY());
            if (i == 0) {
                path.moveTo(x, y);
            } else if (drawCubic) {
                // Control points follow the neighbours' slope (Catmull-Rom), scaled by the intensity.
                Entry before = entries.get(Math.max(i - 2, 0));
                Entry after = entries.get(Math.min(i + 1, entries.size() - 1));
                float dx1 = (x - chart.toPixelX(before.getX())) * cubicIntensity;
                float dy1 = (y - chart.toPixelY(before.getY())) * cubicIntensity;
                float dx2 = (chart.toPixelX(after.getX()) - prevX) * cubicIntensity;
                float dy2 = (chart.toPixelY(after.getY()) - prevY) * cubicIntensity;
                path.cubicTo(prevX + dx1, prevY + dy1, x - dx2, y - dy2, x, y);
            } else {
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(9 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // This stub gives the value formatter a new, empty ViewPortHandler on each draw, not the
        // chart's own view port as the library does.
        ViewPortHandler viewPort = new ViewPortHandler();
        for (Entry entry : entries) {
            float x = chart.toPixelX(entry.getX());
            float y = chart.toPixelY(entry.getY());
            if (drawCircles) {
                paint.setColor(circleColor);
                canvas.drawCircle(x, y, circleRadius * density, paint);
                if (drawCircleHole) {
                    paint.setColor(0xFFFFFFFF);
                    canvas.drawCircle(x, y, circleRadius * density / 2, paint);
                }
            }
            if (drawValues) {
                paint.setColor(color);
                String text = valueFormatter != null
                        ? valueFormatter.getFormattedValue(entry.getY(), entry, index, viewPort)
                        : String.format(Locale.getDefault(), "%.1f", entry.getY());
                canvas.drawText(text, x, y - (circleRadius + 3) * density, paint);
            }
        }
    }
}
