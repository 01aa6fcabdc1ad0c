// Stand-in for the chart library's PieData: one data set plus value-text styling.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class PieData {
    private final PieDataSet dataSet;
    private ValueFormatter valueFormatter = new ValueFormatter() { };
    private float valueTextSize = 13f;
    private int valueTextColor = 0xFF000000;

    public PieData(PieDataSet dataSet) { this.dataSet = dataSet; }
    public PieDataSet getDataSet() { return dataSet; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    /**
     * Stored here only; the library hands a non-null formatter to each data set.
     */
    public void setValueFormatter(ValueFormatter f) { if (f != null) valueFormatter = f; }
    public float getValueTextSize() { return valueTextSize; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public int getValueTextColor() { return valueTextColor; }
    public void setValueTextColor(int color) { valueTextColor = color; }
}
