// Small replacement for AndroidX ConstraintSet (served only as an AAR): keeps vertical biases and
// applies them to a ConstraintLayout.
package androidx.constraintlayout.widget;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ConstraintSet {
    private final Map<Integer, Float> verticalBias = new HashMap<>();

    public void clone(Context context, int layoutId) {
        verticalBias.clear();
    }

    public void setVerticalBias(int viewId, float bias) {
        verticalBias.put(viewId, bias);
    }

    public void applyTo(ConstraintLayout layout) {
        layout.verticalBias.putAll(verticalBias);
        layout.requestLayout();
    }
}
