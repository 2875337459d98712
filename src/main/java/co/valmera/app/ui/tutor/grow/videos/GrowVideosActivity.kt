/*
 * Hosts two ViewPager2 pages: position 0 holds the template kinds and position 1 the tutor's own
 * videos. TabLayoutMediator labels the tabs using the same position test. Injection must run
 * before the ViewModelProvider call, because the injected presenter is its factory.
 */
package co.valmera.app.ui.tutor.grow.videos

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.grow.video.templates.VideoListFragment
import app.grow.video.templates.VideoTemplatesFragment
import app.grow.video.templates.viewmodel.TemplateTypesViewModel
import app.ui.base.Presenter
import app.ui.binding.GrowVideosBinding
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import com.google.android.material.tabs.TabLayoutMediator
import javax.inject.Inject

/** Grow videos: the video template kinds (VideoTemplatesFragment) and the tutor's videos (VideoListFragment), as tabs opened on PARAM_SCREEN_POSITION. */
class GrowVideosActivity : BaseActivity() {

    @Inject
    lateinit var presenter: Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = GrowVideosBinding.inflate(layoutInflater)
        setContentView(binding.root)
        activityComponent.inject(this)
        binding.toolbar.title = getString(R.string.grow_videos)
        // The ViewModel is scoped to this activity, so any activity-scoped request for
        // TemplateTypesViewModel gets this instance with its fetch already started before any page
        // exists.
        ViewModelProvider(this, presenter).get(TemplateTypesViewModel::class.java).fetchVideos(false)
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 2
            override fun createFragment(position: Int): Fragment =
                if (position == 0) VideoTemplatesFragment.newInstance() else VideoListFragment.newInstance()
        }
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = getString(if (position == 0) R.string.templates else R.string.my_videos)
        }.attach()
        // The starting tab comes as a string extra: "1" opens the videos tab, while a missing or
        // non-numeric value falls back to 0. The false argument skips the scroll animation.
        binding.viewPager.setCurrentItem(intent.getStringExtra("PARAM_SCREEN_POSITION")?.toIntOrNull() ?: 0, false)
    }
}
