/*
 * Stand-in for MPAndroidChart 2.2.x BarChart (the 2.2.x API the app's code compiles against - BarData(xVals, sets),
 * setDescription(String) - is not served by the registry). A plain View that holds its BarData and draws it in
 * onDraw: one slot per x label, the sets' bars side by side in each slot scaled to the highest value, the x labels
 * above or below (XAxis position), the top value on the left (and on the right unless its labels are off), the sets'
 * labels when the legend is on, and the description at the bottom right.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Unlike the library's BarChart, this stub has no touch, zoom, highlighting or animation, and no
 * getAxisLeft. Its legend is drawn across the top, while MPAndroidChart places it below the chart
 * by default.
 */
public class BarChart extends View {

    private BarData mData;
    private String mDescription = "Description";
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public BarData getData() {
        return mData;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lineHeight = mTextPaint.getTextSize() * 1.4f;
        int slots = mData == null ? 0 : mData.getXVals().size();
        float maxVal = 0;
        if (mData != null) {
            for (IBarDataSet set : mData.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    BarEntry entry = set.getEntryForIndex(i);
                    slots = Math.max(slots, entry.getXIndex() + 1);
                    maxVal = Math.max(maxVal, entry.getVal());
                }
            }
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        if (slots == 0) {
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        if (maxVal <= 0)
            maxVal = 1;
        String maxLabel = format(maxVal);
        float axisLabelWidth = mTextPaint.measureText(maxLabel) + lineHeight / 2;
        float left = getPaddingLeft() + axisLabelWidth;
        float right = getWidth() - getPaddingRight() - (mAxisRight.isDrawLabelsEnabled() ? axisLabelWidth : 0);
        float top = getPaddingTop() + lineHeight + (mLegend.isEnabled() ? lineHeight : 0)
                + (mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? lineHeight : 0);
        float bottom = getHeight() - getPaddingBottom()
                - (mDescription != null && !mDescription.isEmpty() ? lineHeight : 0)
                - (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? lineHeight : 0);
        float slotWidth = (right - left) / slots;
        List<IBarDataSet> sets = mData.getDataSets();
        float barWidth = slotWidth * 0.8f / Math.max(1, sets.size());

        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            mBarPaint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float x = left + entry.getXIndex() * slotWidth + slotWidth * 0.1f + s * barWidth;
                // Negative values are clamped to zero, so they show as empty slots. The library's
                // BarChart instead draws negative bars downward from a zero line.
                float y = bottom - Math.max(0, entry.getVal()) / maxVal * (bottom - top);
                canvas.drawRect(x, y, x + barWidth, bottom, mBarPaint);
                if (set.isDrawValuesEnabled())
                    canvas.drawText(format(entry.getVal()), x + barWidth / 2, y - lineHeight / 4, mTextPaint);
            }
        }
        canvas.drawLine(left, bottom, right, bottom, mTextPaint);

        List<String> xVals = mData.getXVals();
        float labelY = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? bottom + lineHeight * 0.8f : top - lineHeight * 0.6f;
        for (int i = 0; i < xVals.size(); i++)
            canvas.drawText(xVals.get(i), left + (i + 0.5f) * slotWidth, labelY, mTextPaint);

        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(maxLabel, left - lineHeight / 4, top + lineHeight / 3, mTextPaint);
        canvas.drawText("0", left - lineHeight / 4, bottom, mTextPaint);
        if (mDescription != null && !mDescription.isEmpty())
            canvas.drawText(mDescription, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()
                    - lineHeight / 4, mTextPaint);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        if (mAxisRight.isDrawLabelsEnabled()) {
            canvas.drawText(maxLabel, right + lineHeight / 4, top + lineHeight / 3, mTextPaint);
            canvas.drawText("0", right + lineHeight / 4, bottom, mTextPaint);
        }
        if (mLegend.isEnabled()) {
            float x = getPaddingLeft();
            for (IBarDataSet set : sets) {
                mBarPaint.setColor(set.getColor());
                canvas.drawRect(x, getPaddingTop() + lineHeight * 0.2f, x + lineHeight * 0.6f,
                        getPaddingTop() + lineHeight * 0.8f, mBarPaint);
                x += lineHeight * 0.8f;
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, getPaddingTop() + lineHeight * 0.75f, mTextPaint);
                x += mTextPaint.measureText(label) + lineHeight;
            }
        }
    }

    private static String format(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
