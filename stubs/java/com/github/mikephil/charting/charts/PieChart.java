// Stand-in for the chart library's PieChart: keeps its settings and draws plain slices,
// a hole, the value texts and the centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.*;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.*;
import com.github.mikephil.charting.data.*;
import java.util.List;

public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final float[] off = new float[4];
    private PieData data;
    private boolean drawCenterText = true, highlightPerTap = true;
    private float friction = 0.9f, holeRadius = 50f, transparentRadius = 55f, rotation = 270f, centerSize = 12f;
    private int holeColor = Color.WHITE, centerColor = Color.BLACK;
    private CharSequence centerText = "";
    private Typeface centerTypeface;

    public PieChart(Context context) { super(context); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setUsePercentValues(boolean on) { } // values are always drawn as given
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public void setExtraOffsets(float l, float t, float r, float b) { off[0] = l; off[1] = t; off[2] = r; off[3] = b; }
    public float getDragDecelerationFrictionCoef() { return friction; }
    public void setDragDecelerationFrictionCoef(float v) { friction = v; }
    public void setDrawCenterText(boolean on) { drawCenterText = on; }
    public float getHoleRadius() { return holeRadius; }
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public void setHoleColor(int color) { holeColor = color; }
    public void setCenterTextColor(int color) { centerColor = color; }
    /**
     * Ignored, and so is the next setter: this stub never draws entry labels, while the library
     * draws each slice's label in this colour and size.
     */
    public void setEntryLabelColor(int color) { }
    public void setEntryLabelTextSize(float size) { }
    /**
     * Transparent-circle settings are ignored or only stored, and the ring is never drawn here;
     * the library draws a translucent ring around the hole.
     */
    public void setTransparentCircleColor(int color) { }
    public void setTransparentCircleAlpha(int alpha) { }
    public float getTransparentCircleRadius() { return transparentRadius; }
    public void setTransparentCircleRadius(float percent) { transparentRadius = percent; }
    public float getRotationAngle() { return rotation; }
    public void setRotationAngle(float angle) { rotation = angle; }
    /**
     * Ignored; in the library this lets the user spin the chart by touch.
     */
    public void setRotationEnabled(boolean on) { }
    public boolean isHighlightPerTapEnabled() { return highlightPerTap; }
    public void setHighlightPerTapEnabled(boolean on) { highlightPerTap = on; }
    /**
     * Only redraws; the library animates the slices' values over the given milliseconds using the
     * easing curve.
     */
    public void animateY(int millis, Easing.EasingFunction easing) { invalidate(); }
    public CharSequence getCenterText() { return centerText; }
    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }
    public void setCenterTextSize(float dp) { centerSize = dp; }
    public void setCenterTextTypeface(Typeface t) { centerTypeface = t; }
    public PieData getData() { return data; }
    public void setData(PieData data) { this.data = data; invalidate(); }
    /**
     * Only redraws; unlike the library, no slice is marked as highlighted or shifted out.
     */
    public void highlightValues(Object[] highlights) { invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        float l = getPaddingLeft() + off[0] * d, t = getPaddingTop() + off[1] * d;
        float r = getWidth() - getPaddingRight() - off[2] * d, b = getHeight() - getPaddingBottom() - off[3] * d;
        float rad = Math.min(r - l, b - t) / 2f, cx = (l + r) / 2f, cy = (t + b) / 2f, total = 0;
        if (rad <= 0) return;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextAlign(Paint.Align.CENTER);
        List<PieEntry> es = data == null ? null : data.getDataSet().getEntries();
        if (es != null) for (PieEntry e : es) total += Math.max(0f, e.getValue());
        float[] mid = new float[total > 0 ? es.size() : 0];
        List<Integer> colors = data == null ? null : data.getDataSet().getColors();
        float angle = rotation;
        for (int i = 0; i < mid.length; i++) {
            float sweep = 360f * Math.max(0f, es.get(i).getValue()) / total;
            p.setColor(colors == null || colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
            canvas.drawArc(cx - rad, cy - rad, cx + rad, cy + rad, angle, sweep, true, p);
            mid[i] = sweep > 0 ? angle + sweep / 2f : Float.NaN;
            angle += sweep;
        }
        p.setColor(holeColor);
        canvas.drawCircle(cx, cy, rad * holeRadius / 100f, p);
        if (mid.length > 0) {
            p.setColor(data.getValueTextColor());
            p.setTextSize(data.getValueTextSize() * d);
            float rt = rad * (1f + holeRadius / 100f) / 2f;
            for (int i = 0; i < mid.length; i++) {
                if (Float.isNaN(mid[i])) continue;
                String s = data.getValueFormatter().getFormattedValue(es.get(i).getValue());
                double a = Math.toRadians(mid[i]);
                canvas.drawText(s, cx + rt * (float) Math.cos(a), cy + rt * (float) Math.sin(a) - (p.ascent() + p.descent()) / 2f, p);
            }
        }
        if (drawCenterText && centerText.length() > 0) {
            p.setColor(centerColor);
            p.setTextSize(centerSize * d);
            p.setTypeface(centerTypeface);
            canvas.drawText(centerText.toString(), cx, cy - (p.ascent() + p.descent()) / 2f, p);
        }
    }
}
