/*
 * Inflates MainBinding under the app theme and checks that its root is the drawer layout and that
 * fields, including a nested app bar field, are bound to the expected ids.
 */
package app.ui

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import org.robolectric.RuntimeEnvironment
import com.pelderio.v2ray.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainBindingTest {
    private val context get() = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun inflateFindsEveryViewOfTheDrawerLayout() {
        val binding = MainBinding.inflate(LayoutInflater.from(context))
        assertSame(binding.rootView, binding.layoutDrawer)
        assertEquals(R.id.backIcon, binding.appBarVertical.backIcon.id)
        assertEquals(R.id.switcherRecycler, binding.switcherRecycler.id)
        // A field name need not match its id name: txtSubLabel is the view whose id is
        // tvStatusPing.
        assertEquals(R.id.tvStatusPing, binding.txtSubLabel.id)
    }
}
