// Stands in for the kotlinx.android.synthetic accessors of layout fragment_user_profile (the compiler plugin
// is not used): each id the code uses, looked up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_user_profile

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import co.varys.kagcs.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

/**
 * Throws without a fragment view, where the synthetic accessor gives null, as fabUserProfile does
 * here.
 */
val Fragment.userName: TextView get() = requireView().findViewById(R.id.userName)
val Fragment.profilePicture: ImageView get() = requireView().findViewById(R.id.profilePicture)
val Fragment.ediProfilePicture: ImageView get() = requireView().findViewById(R.id.ediProfilePicture)
val Fragment.viewPagerProfileTabs: ViewPager get() = requireView().findViewById(R.id.viewPagerProfileTabs)
val Fragment.profileTabs: TabLayout get() = requireView().findViewById(R.id.profileTabs)
val Fragment.fabUserProfile: FloatingActionButton? get() = view?.findViewById(R.id.fabUserProfile)
