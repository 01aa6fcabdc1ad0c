// Stand-in for the shadow-layout library's ShadowConstraintLayout: a plain ConstraintLayout.
package top.limuyang2.shadowlayoutlib;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Draws no shadow, unlike the library's layout, which paints one around its content.
 */
public class ShadowConstraintLayout extends ConstraintLayout {
    public ShadowConstraintLayout(Context c) { super(c); }
    public ShadowConstraintLayout(Context c, AttributeSet a) { super(c, a); }
    public ShadowConstraintLayout(Context c, AttributeSet a, int s) { super(c, a, s); }
}
