// Stand-in for the chart library's PieDataSet: entries plus styling values.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;
import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace, selectionShift;
    private MPPointF iconsOffset = new MPPointF(0f, 0f);

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
    }
    public List<PieEntry> getEntries() { return entries; }
    public void setDrawIcons(boolean enabled) { }
    public List<Integer> getColors() { return colors; }
    public void setColors(List<Integer> colors) { this.colors = colors; }
    public float getSliceSpace() { return sliceSpace; }
    /**
     * Stored unchanged here, while the library clamps the space to 0–20 dp.
     */
    public void setSliceSpace(float v) { sliceSpace = v; }
    public MPPointF getIconsOffset() { return iconsOffset; }
    public void setIconsOffset(MPPointF p) { iconsOffset = p; }
    public float getSelectionShift() { return selectionShift; }
    public void setSelectionShift(float v) { selectionShift = v; }
}
