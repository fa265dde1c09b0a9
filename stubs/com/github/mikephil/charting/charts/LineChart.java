package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineChart (the library is not served here): a plain View that
 * draws the lines of its LineData with the y axis labels (left), the x axis labels (below), grid
 * and axis lines as set, over the x window set by setVisibleXRangeMaximum / moveViewTo, and the
 * legend (unless turned off) at the bottom. A tap selects the nearest point and tells the
 * OnChartValueSelectedListener. No zoom, drag or animation.
 */
public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * This axis only keeps its settings: nothing here draws it, while the library draws a right
     * axis, labels included, unless it is disabled.
     */
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final float density;
    private LineData data;
    private OnChartValueSelectedListener selectedListener;
    private Highlight highlight;
    private boolean drawGridBackground = true;
    private boolean drawBorders;
    private boolean touchEnabled = true;
    private float visibleXRange;
    private float viewXStart = Float.NaN;
    // The window drawn last: x from xLow to xHigh, y from yLow to yHigh.
    private float xLow, xHigh, yLow, yHigh;
    private float downX, downY;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Takes in changes to the data (after LineData.notifyDataChanged) on the next drawing. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(String text) {
        description.setText(text);
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Kept for the library's API; the stand-in never drags. */
    public void setDragEnabled(boolean enabled) {
    }

    /** Kept for the library's API; the stand-in never zooms. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Kept for the library's API; the stand-in never zooms. */
    public void setPinchZoom(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    /** At most this much of the x range shows at once (from moveViewTo's x, else from the start). */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRange = range;
        invalidate();
    }

    /** Starts the shown x window at xValue; the y window follows the axis. */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        // The yValue and axis are ignored, while the library also centres the view vertically on
        // yValue.
        viewXStart = xValue;
        invalidate();
    }

    public float toPixelX(float x) {
        return xHigh == xLow ? content.centerX()
                : content.left + (x - xLow) / (xHigh - xLow) * content.width();
    }

    public float toPixelY(float y) {
        return content.bottom - (y - yLow) / (yHigh - yLow) * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || !data.hasBounds()) {
            // Without data this draws nothing, while the library writes its no-data text in the
            // middle of the view.
            return;
        }
        float textSize = 10 * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(textSize);
        computeWindow();
        float[] yLabels = axisLeft.getLabelValues(yLow, yHigh, 0);
        float[] xLabels = xAxis.getLabelValues(xLow, xHigh, data.getXValCount() > 0 ? 1 : 0);
        boolean yLabelsShown = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        boolean yOutside = yLabelsShown && axisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float labelWidth = 0;
        if (yOutside) {
            for (float v : yLabels) {
                labelWidth = Math.max(labelWidth, paint.measureText(axisLeft.getFormattedLabel(v, yLabels)));
            }
        }
        boolean xLabelsShown = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        float legendHeight = legend.isEnabled() ? drawLegend(canvas, textSize) : 0;
        content.set(getPaddingLeft() + (yOutside ? labelWidth + 6 * density : 12 * density),
                getPaddingTop() + textSize * 1.5f,
                getWidth() - getPaddingRight() - 12 * density,
                getHeight() - getPaddingBottom() - legendHeight - (xLabelsShown ? textSize * 2 : 6 * density));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, yLabels, yLabelsShown, yOutside);
        drawXAxis(canvas, xLabels, xLabelsShown, textSize);
        canvas.save();
        canvas.clipRect(content.left - 6 * density, content.top - textSize, content.right + 6 * density, content.bottom + 6 * density);
        List<ILineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            ((LineDataSet) sets.get(i)).draw(canvas, this, i, density);
        }
        // Only a vertical line marks the selected point; the library also draws a horizontal one
        // by default.
        if (highlight != null && highlight.getDataSetIndex() < sets.size()) {
            paint.setColor(((LineDataSet) sets.get(highlight.getDataSetIndex())).getHighLightColor());
            paint.setStrokeWidth(density);
            float x = toPixelX(highlight.getX());
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
        canvas.restore();
        paint.setStyle(Paint.Style.STROKE);
        if (drawBorders) {
            paint.setColor(0xFF000000);
            canvas.drawRect(content, paint);
        }
        String text = description.getText();
        if (description.isEnabled() && text != null && !text.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(description.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, content.right, getHeight() - getPaddingBottom() - 2 * density, paint);
        }
    }

    /**
     * The legend at the bottom: each data set's colour and label, in rows as wide as the view.
     * Returns its height.
     */
    private float drawLegend(Canvas canvas, float textSize) {
        List<ILineDataSet> sets = data.getDataSets();
        float gap = 8 * density, box = textSize * 0.8f, row = textSize * 1.8f;
        float left = getPaddingLeft() + gap, right = getWidth() - getPaddingRight() - gap, x = left;
        float[] xs = new float[sets.size()];
        int[] rows = new int[sets.size()];
        int rowCount = 1;
        for (int i = 0; i < sets.size(); i++) {
            float width = box + 4 * density + paint.measureText(((LineDataSet) sets.get(i)).getLabel()) + gap;
            if (x + width > right && x > left) {
                rowCount++;
                x = left;
            }
            xs[i] = x;
            rows[i] = rowCount - 1;
            x += width;
        }
        float top = getHeight() - getPaddingBottom() - rowCount * row;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < sets.size(); i++) {
            LineDataSet set = (LineDataSet) sets.get(i);
            float y = top + rows[i] * row + row / 2;
            paint.setColor(set.getColor());
            canvas.drawRect(xs[i], y - box / 2, xs[i] + box, y + box / 2, paint);
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), xs[i] + box + 4 * density, y + textSize / 3, paint);
        }
        return rowCount * row;
    }

    private void computeWindow() {
        xLow = xAxis.getAxisMinimum(data.getXMin());
        xHigh = xAxis.getAxisMaximum(data.getXMax());
        if (visibleXRange > 0 && xHigh - xLow > visibleXRange) {
            float start = Float.isNaN(viewXStart) ? xLow : Math.max(xLow, Math.min(viewXStart, xHigh - visibleXRange));
            xLow = start;
            xHigh = start + visibleXRange;
        }
        // The y range comes only from the points inside the x window, so it changes as the window
        // moves; unless auto-scaling is turned on, the library fits y to all the data instead.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry entry : ((LineDataSet) set).getEntries()) {
                if (entry.getX() >= xLow && entry.getX() <= xHigh) {
                    min = Math.min(min, entry.getY());
                    max = Math.max(max, entry.getY());
                }
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        float space = (max - min) * 0.1f;
        if (space == 0) {
            space = Math.max(Math.abs(max) * 0.1f, 1f);
        }
        yLow = axisLeft.getAxisMinimum(min - space);
        yHigh = axisLeft.getAxisMaximum(max + space);
        if (yHigh <= yLow) {
            yHigh = yLow + 1;
        }
    }

    private void drawYAxis(Canvas canvas, float[] values, boolean labelsShown, boolean outside) {
        for (float v : values) {
            float y = toPixelY(v);
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (labelsShown) {
                paint.setColor(axisLeft.getTextColor());
                paint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
                String label = axisLeft.getFormattedLabel(v, values);
                canvas.drawText(label, outside ? content.left - 4 * density : content.left + 2 * density,
                        outside ? y + paint.getTextSize() / 3 : y - 2 * density, paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawZeroLineEnabled() && yLow < 0 && yHigh > 0) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(content.left, toPixelY(0), content.right, toPixelY(0), paint);
        }
    }

    private void drawXAxis(Canvas canvas, float[] values, boolean labelsShown, float textSize) {
        List<String> names = data.getXValues();
        for (float v : values) {
            float x = toPixelX(v);
            if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (labelsShown) {
                String label;
                if (xAxis.getValueFormatter() == null && names != null) {
                    int index = Math.round(v);
                    label = index >= 0 && index < names.size() ? names.get(index) : "";
                } else {
                    label = xAxis.getFormattedLabel(v, values);
                }
                paint.setColor(xAxis.getTextColor());
                paint.setTextAlign(Paint.Align.CENTER);
                // Edge labels are moved in so that they show whole.
                float half = paint.measureText(label) / 2;
                canvas.drawText(label, Math.max(half, Math.min(x, getWidth() - half)), content.bottom + textSize * 1.4f, paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) < 10 * density && Math.abs(event.getY() - downY) < 10 * density) {
            selectNearest(event.getX());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void selectNearest(float touchX) {
        Entry nearest = null;
        int nearestSet = -1;
        List<ILineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry entry : ((LineDataSet) sets.get(i)).getEntries()) {
                if (entry.getX() >= xLow && entry.getX() <= xHigh && (nearest == null
                        || Math.abs(toPixelX(entry.getX()) - touchX) < Math.abs(toPixelX(nearest.getX()) - touchX))) {
                    nearest = entry;
                    nearestSet = i;
                }
            }
        }
        // Tapping the value already selected selects it again; the library instead clears the
        // highlight and calls onNothingSelected.
        highlight = nearest == null ? null : new Highlight(nearest.getX(), nearestSet);
        invalidate();
        if (selectedListener != null) {
            if (nearest == null) {
                selectedListener.onNothingSelected();
            } else {
                selectedListener.onValueSelected(nearest, highlight);
            }
        }
    }
}
