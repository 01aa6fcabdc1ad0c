// Stand-in for the chart library's Easing: one easing curve.
package com.github.mikephil.charting.animation;

public class Easing {
    public interface EasingFunction { float getInterpolation(float t); }

    public static final EasingFunction EaseInOutQuad =
            t -> t < 0.5f ? 2f * t * t : 1f - (-2f * t + 2f) * (-2f * t + 2f) / 2f;
}
