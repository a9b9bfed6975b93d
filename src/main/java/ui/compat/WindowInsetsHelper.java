/*
 * Stateless static forwarders, each making exactly one framework call: they create
 * WindowInsets.Builder instances, set system window, gesture, stable, tappable-element and
 * mandatory-gesture insets on them, and pass styleable attribute data to a RecyclerView for
 * inspection.
 */
package ui.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Static wrappers around WindowInsets.Builder and RecyclerView framework calls.
 */
public abstract class WindowInsetsHelper {

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    /**
     * Starts from an empty builder, while newBuilderFrom below copies all values from existing
     * insets.
     */
    public static WindowInsets.Builder newBuilder() {
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder newBuilderFrom(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    /**
     * i becomes defStyleAttr, and defStyleRes is always passed as 0.
     */
    public static void saveAttributeData(RecyclerView recyclerView, Context context, int[] ints, AttributeSet attributeSet, TypedArray typedArray, int i) {
        recyclerView.saveAttributeDataForStyleable(context, ints, attributeSet, typedArray, i, 0);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void setTappableElementInsets(WindowInsets.Builder builder, Insets tappableElementInsets) {
        builder.setTappableElementInsets(tappableElementInsets);
    }

    /**
     * Forwards to setMandatorySystemGestureInsets, the framework's name for these insets.
     */
    public static void setMandatoryGestureInsets(WindowInsets.Builder builder, Insets mandatoryGestureInsets) {
        builder.setMandatorySystemGestureInsets(mandatoryGestureInsets);
    }
}
