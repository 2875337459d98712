/*
 * Shows video template types in a two-column grid. The list comes either from a model passed in
 * the arguments or from an activity-scoped ViewModel. onCreateView gets the ViewModel, starts
 * observing its LiveData and asks for a fetch; pull-to-refresh asks it to refresh. Each loading,
 * error or success result sets the refresh spinner and switches between the list and an error
 * panel; a success pushes the new list into the adapter. Adapter events named "Category selected"
 * are sent to analytics and other event names are dropped.
 */
package app.grow.video.templates

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.common.AnalyticsTracker2
import app.grow.variables.TemplateTypesAdapter
import app.grow.video.templates.viewmodel.TemplateTypesViewModel
import app.ui.base.BaseFragment
import app.ui.base.Resource
import app.ui.base.ResourceStatus
import app.ui.binding.TemplatesFragmentBinding
import app.util.booleanToVisibility
import co.valmera.app.data.model.grow.videos.TemplateType
import co.valmera.app.data.model.grow.videos.TemplateTypesModel
import co.varys.kagcs.R

class VideoTemplatesFragment : BaseFragment() {

    private var binding: TemplatesFragmentBinding? = null
    private val getBinding: TemplatesFragmentBinding
        get() = binding!!

    /**
     * Shared with the activity, so its state lasts as long as the activity even when this fragment
     * is recreated.
     */
    private lateinit var viewModel: TemplateTypesViewModel
    private var adapter: TemplateTypesAdapter? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = TemplatesFragmentBinding.inflate(inflater, container, false)

        setupInjection(getBinding.root)

        // Throws when the fragment has no activity; presenter serves as the ViewModel factory, so
        // injection must run first.
        viewModel = activity?.run {
            ViewModelProvider(this, presenter).get(TemplateTypesViewModel::class.java)
        } ?: throw Exception("Invalid Activity")


        observeViewModel()
        viewModel.fetchTemplateTypes()

        return getBinding.root
    }

    private fun setupInjection(view: View) {
        // Runs before the ViewModel lookup, because that lookup uses the injected presenter.
        component.inject(this)
        parentView = view as? ViewGroup
    }


    override fun initViews(view: View) {
        setLoadingState(false)
        setupRecycler()
        getBinding.swipeRefreshLayout.setOnRefreshListener {
            refreshTemplates()
        }
    }

    private fun refreshTemplates() {
        viewModel.refreshTemplateTypes()
    }

    private fun setupRecycler() {
        val layoutManager = GridLayoutManager(requireContext(), 2, RecyclerView.VERTICAL, false)
        getBinding.recyclerView.layoutManager = layoutManager
        // The key must match the one newInstanceWithTemplates writes; without arguments or a list,
        // the adapter starts with its no-argument constructor.
        val args = arguments?.getParcelable<Parcelable>("PARAM_TEMPLATE_TYPES_DATA") as? TemplateTypesModel
        adapter = args?.templateTypeList?.let { TemplateTypesAdapter(it as ArrayList<TemplateType>) } ?: TemplateTypesAdapter()
        getBinding.recyclerView.adapter = adapter
        adapter?.setListener(object: TemplateTypesAdapter.FilterOptionListener{
            override fun onEvent(action: String, properties: HashMap<String, Any>) {
                trackEvent(action, properties)
        }
        })
    }

    /**
     * A null map is replaced by an empty one; a given map is changed in place by adding ACTION
     * before the check.
     */
    fun trackEvent(action: String, map: HashMap<String, Any>?) {
        val params: HashMap<String, Any> = map ?: hashMapOf()
        params["ACTION"] = action
        when (action) {
            "Category selected" ->
                AnalyticsTracker2.trackTemplateEvent(params, requireContext())
        }
    }

    private fun observeViewModel() {
        this.viewModel.getTemplateTypesLiveData().observe(viewLifecycleOwner) { d ->
            handleTemplatesState(d)
        }
    }

    private fun handleTemplatesState(d: Resource<TemplateTypesModel>) {
        when (d.status) {
            // On error the spinner stops, the message is reported and the error panel replaces the
            // header and the list.
            ResourceStatus.ERROR -> {
                getBinding.swipeRefreshLayout.isRefreshing = false
                val error = d.error
                onError(error?.localizedMessage)
                setLoadingState(true)
            }
            // A loading state hides any earlier error panel and shows the pull-to-refresh spinner.
            ResourceStatus.LOADING -> {
                setLoadingState(false)
                getBinding.swipeRefreshLayout.isRefreshing=true
            }
            ResourceStatus.SUCCESS -> {
                getBinding.swipeRefreshLayout.isRefreshing=false
                val data = d.data
                val templateTypes = data?.templateTypeList  as ArrayList<TemplateType>
                // Sends the whole fetched list to the adapter with the flag set to true.
                adapter?.updateTemplateTypes(true, templateTypes)
                setLoadingState(false)
            }
        }
    }


    /**
     * True shows the error panel and hides the header and the list; false does the reverse. Either
     * way the error text is reset to the same fixed string.
     */
    fun setLoadingState(isErrorShown: Boolean) {
        getBinding.headerView.visibility = booleanToVisibility(!isErrorShown)
        getBinding.recyclerView.visibility = booleanToVisibility(!isErrorShown)
        getBinding.errorLayout.root.visibility = booleanToVisibility(isErrorShown)

        getBinding.errorLayout.errorMessage.text = this.resources.getString(R.string.tempates_api_fail)
    }

    companion object {

        fun newInstance(): VideoTemplatesFragment {
            val args = Bundle()

            val fragment = VideoTemplatesFragment()
            fragment.arguments = args

            return fragment
        }
        /**
         * Passes a ready-made model so the grid can show it before the ViewModel's fetch returns.
         */
        fun newInstanceWithTemplates(templates: TemplateTypesModel): VideoTemplatesFragment {
            val args = Bundle()
            args.putParcelable("PARAM_TEMPLATE_TYPES_DATA", templates)
            val fragment = VideoTemplatesFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
