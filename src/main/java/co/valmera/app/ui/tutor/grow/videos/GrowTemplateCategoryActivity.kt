package co.valmera.app.ui.tutor.grow.videos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ViewUtils
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.grow.variables.TemplateTypesAdapter.TemplateTypeViewHolder
import app.ui.binding.TemplateCategoryBinding
import app.ui.binding.TemplateTypeItemBinding
import app.util.booleanToVisibility
import co.valmera.app.data.model.grow.videos.VideoTemplate
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/** The templates of one kind (PARAM_VIDEO_TEMPLATE_TYPE, titled PARAM_TOOLBAR_HEADING): a tap plays one in GrowVideoPlayActivity. */
class GrowTemplateCategoryActivity : BaseActivity() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()
    private val templates = ArrayList<VideoTemplate>()
    private lateinit var binding: TemplateCategoryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TemplateCategoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        activityComponent.inject(this)
        binding.toolbar.title = intent.getStringExtra("PARAM_TOOLBAR_HEADING") ?: getString(R.string.templates)
        binding.templatesList.layoutManager = GridLayoutManager(this, 2)
        binding.templatesList.adapter = object : RecyclerView.Adapter<TemplateTypeViewHolder>() {
            override fun getItemCount() = templates.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                TemplateTypeViewHolder(TemplateTypeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

            override fun onBindViewHolder(holder: TemplateTypeViewHolder, position: Int) {
                val template = templates[position]
                holder.binding.typeImage.contentDescription = template.title
                ViewUtils.loadImage(holder.binding.typeImage, template.thumbnail)
                holder.binding.containerCard.setOnClickListener {
                    startActivity(GrowVideoPlayActivity.createIntent(this@GrowTemplateCategoryActivity, template))
                }
            }
        }
        binding.swipeRefreshLayout.setOnRefreshListener { loadTemplates() }
        loadTemplates()
    }

    private fun loadTemplates() {
        binding.shimmerLayout.visibility = true.booleanToVisibility()
        disposables.add(dataManager.getVideoTemplates(intent.getStringExtra("PARAM_VIDEO_TEMPLATE_TYPE"))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .doFinally {
                binding.shimmerLayout.visibility = false.booleanToVisibility()
                binding.swipeRefreshLayout.isRefreshing = false
            }
            .subscribe({ model ->
                templates.clear()
                templates.addAll(model.templates.orEmpty())
                binding.templatesList.adapter?.notifyDataSetChanged()
            }, { onError(getString(R.string.tempates_api_fail)) }))
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
