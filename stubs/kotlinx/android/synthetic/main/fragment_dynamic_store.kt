// Stands in for the kotlinx.android.synthetic accessors of layout fragment_dynamic_store (the compiler plugin
// is not used): each id the code uses, looked up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_dynamic_store

import androidx.fragment.app.Fragment
import co.varys.kagcs.R
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * Throws without a view, where the synthetic accessor gives null.
 */
val Fragment.tabs: TabLayout get() = requireView().findViewById(R.id.tabs)
val Fragment.viewPager: ViewPager get() = requireView().findViewById(R.id.viewPager)
