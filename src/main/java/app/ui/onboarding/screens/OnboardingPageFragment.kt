/*
 * Fills one onboarding page with an image, title and subtitle chosen by the position passed to
 * newInstance. onCreate reads the position from the arguments, and onViewCreated uses it as the
 * index into three lists.
 */
package app.ui.onboarding.screens

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.databinding.OnboardingPageBinding
import co.varys.kagcs.R

@SuppressLint("NonConstantResourceId")
class OnboardingPageFragment : Fragment() {

    private var position: Int = 0
    private var binding: OnboardingPageBinding? = null
    /**
     * Throws if read while binding is null; binding is set in onCreateView and never cleared here.
     */
    private val _binding get() = binding!!

    companion object {
        fun newInstance(index: Int): OnboardingPageFragment {
            val fragment = OnboardingPageFragment()
            val args = Bundle()
            args.putInt("position",index)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            position = it.getInt("position")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = OnboardingPageBinding.inflate(inflater,container,false)
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The position must lie within 0 to 2, or indexing this list throws.
        val studentImages = arrayListOf(
            R.mipmap.ic_launcher,
            R.drawable.ic_structured_content,
            R.drawable.ic_splash_communication
        )
        val splashSectionTitle = ArrayList(listOf(*resources.getStringArray(R.array.splash_revamp_text)))
        // Inserting the welcome line at index 0 shifts the array titles by one: position 0 shows
        // the welcome and position 1 shows the array's first entry. Subtitles are not shifted.
        splashSectionTitle.add(0,String.format("Welcome to %s", getString(com.razorpay.R.string.app_name)))
        val splashSectionSubTitle = ArrayList(listOf(*resources.getStringArray(R.array.splash_revamp_sub_text)))

        _binding.image.setImageResource(studentImages[position])
        _binding.title.text = splashSectionTitle[position]
        _binding.subtitle.text = splashSectionSubTitle[position]
    }

}
