/*
 * Checks the WindowInsetsHelper and WindowInsetsAnimationHelper wrappers against the platform
 * classes under Robolectric. The builder setters must put each kind of inset where the matching
 * WindowInsets getter finds it, and newBuilderFrom must carry all of them over. Each light-bar
 * helper must change only its own appearance bit on a window's insets controller.
 */
package ui.compat

import android.app.Activity
import android.graphics.Insets
import android.view.WindowInsets.Type
import android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS as NAV
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS as STATUS
import android.view.WindowInsetsController.APPEARANCE_LOW_PROFILE_BARS as LOW
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WindowInsetsHelperTest {
    @Test
    fun builderWrappersGiveBackTheInsetsSet() {
        // Each kind gets a different left value, so a setter that wrote the wrong kind would show
        // up in the comparison.
        val left = { n: Int -> Insets.of(n, 0, 0, 0) }
        val builder = WindowInsetsHelper.newBuilder()
        WindowInsetsHelper.setSystemWindowInsets(builder, Insets.of(1, 2, 3, 4))
        WindowInsetsHelper.setSystemGestureInsets(builder, left(5))
        WindowInsetsHelper.setStableInsets(builder, left(6))
        WindowInsetsHelper.setTappableElementInsets(builder, left(7))
        WindowInsetsHelper.setMandatoryGestureInsets(builder, left(8))
        // One call covers two types at once, so both the ime and the displayCutout getters must
        // give back the same insets.
        WindowInsetsAnimationHelper.setInsets(builder, Type.ime() or Type.displayCutout(), Insets.of(0, 0, 0, 3))
        // Rebuilding from the built insets checks that the copy keeps every value set above.
        val insets = WindowInsetsHelper.newBuilderFrom(builder.build()).build()
        assertEquals(
            listOf(Insets.of(1, 2, 3, 4), left(5), left(6), left(7), left(8), Insets.of(0, 0, 0, 3), Insets.of(0, 0, 0, 3)),
            listOf(insets.systemWindowInsets, insets.systemGestureInsets, insets.stableInsets, insets.tappableElementInsets,
                insets.mandatorySystemGestureInsets, insets.getInsets(Type.ime()), insets.getInsets(Type.displayCutout())))
    }

    @Test
    fun lightBarWrappersSetAndClearOnlyTheirFlag() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup().get().window.insetsController!!
        // A mask of -1 sets low-profile and clears every other bit. That gives a known start with
        // an unrelated bit on, which must survive every helper.
        controller.setSystemBarsAppearance(LOW, -1)
        // The helpers run in turn on the same controller, and the appearance after each is
        // recorded: set status, set navigation, clear status, clear navigation.
        val seen = listOf(WindowInsetsAnimationHelper::setLightStatusBars, WindowInsetsAnimationHelper::setLightNavigationBars,
            WindowInsetsAnimationHelper::clearLightStatusBars, WindowInsetsAnimationHelper::clearLightNavigationBars)
            .map { it(controller); controller.systemBarsAppearance }
        assertEquals(listOf(LOW or STATUS, LOW or STATUS or NAV, LOW or NAV, LOW), seen)
    }
}
