// Small replacement for AndroidX ConstraintLayout (served only as an AAR): a FrameLayout that
// places each child given a vertical bias by ConstraintSet between its top (0) and bottom (1).
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ConstraintLayout extends android.widget.FrameLayout {
    final Map<Integer, Float> verticalBias = new HashMap<>();

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Map.Entry<Integer, Float> entry : verticalBias.entrySet()) {
            View child = findViewById(entry.getKey());
            if (child == null || child.getParent() != this) {
                continue;
            }
            int space = (bottom - top) - getPaddingTop() - getPaddingBottom() - child.getMeasuredHeight();
            int childTop = getPaddingTop() + Math.round(Math.max(0, space) * entry.getValue());
            child.layout(child.getLeft(), childTop, child.getRight(), childTop + child.getMeasuredHeight());
        }
    }
}
