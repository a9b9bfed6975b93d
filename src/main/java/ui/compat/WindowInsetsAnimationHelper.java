/*
 * Stateless static forwarders, each making one framework call: they set typed insets on a
 * WindowInsets.Builder, switch the light appearance of the status and navigation bars through a
 * WindowInsetsController, and construct WindowInsetsAnimation objects and their bounds.
 */
package ui.compat;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

/**
 * Static wrappers around WindowInsetsAnimation, WindowInsets.Builder and WindowInsetsController framework calls.
 */
public abstract class WindowInsetsAnimationHelper {

    /**
     * typeMask is a WindowInsets.Type bit mask saying which inset types receive the given insets.
     */
    public static void setInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsets(typeMask, insets);
    }

    /**
     * Passing the flag as both value and mask turns on only that appearance bit and leaves the
     * other bits as they were.
     */
    public static void setLightStatusBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
    /**
     * A value of 0 with the flag as mask clears only the light status bar bit.
     */
    public static void clearLightStatusBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void setLightNavigationBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
    /**
     * Clears only the light navigation bar bit, as clearLightStatusBars does for the status bar.
     */
    public static void clearLightNavigationBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    /**
     * The lower bound comes first and the upper bound second, in the framework constructor's
     * order.
     */
    public static WindowInsetsAnimation.Bounds newBounds(Insets lowerBound, Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }

    /**
     * durationMillis is passed through unchanged as the animation's duration in milliseconds.
     */
    public static WindowInsetsAnimation newAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }

    /**
     * Has an empty body and has no effect when called.
     */
    public static void noop() {

    }

}
