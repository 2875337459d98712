package co.valmera.app.ui.tutor.grow.videos

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ViewUtils
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.grow.variables.SceneElementAdapter
import app.grow.variables.VariableInputAdapter
import app.ui.binding.GrowSceneItemBinding
import co.valmera.app.data.model.grow.videos.SceneElement
import co.valmera.app.data.model.grow.videos.Variable
import co.valmera.app.data.model.grow.videos.VideoTemplate
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import javax.inject.Inject

/** A template's editor (PARAM_TEMPLATE): its texts (VariableInputAdapter), its scenes' images (SceneElementAdapter); "Create video" asks for the video. */
class GrowVideoEditActivity : BaseActivity(), VariableInputAdapter.VariableChangeListener,
    SceneElementAdapter.SceneElementListener {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()
    private lateinit var template: VideoTemplate
    private val sceneAdapters = ArrayList<SceneElementAdapter>()
    private var picking: SceneElement? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grow_video_edit)
        activityComponent.inject(this)
        template = Gson().fromJson(intent.getStringExtra(GrowVideoPlayActivity.PARAM_TEMPLATE), VideoTemplate::class.java)
        title = template.title
        findViewById<RecyclerView>(R.id.rv_variables).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = VariableInputAdapter(this@GrowVideoEditActivity, template.variables)
        }
        val scenes = template.scenes.orEmpty()
        scenes.forEach { sceneAdapters.add(SceneElementAdapter(it.elements).apply { setListener(this@GrowVideoEditActivity) }) }
        findViewById<RecyclerView>(R.id.rv_scenes).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<SceneViewHolder>() {
                override fun getItemCount() = scenes.size

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    SceneViewHolder(GrowSceneItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

                override fun onBindViewHolder(holder: SceneViewHolder, position: Int) {
                    holder.binding.tvSerialNumber.text = (position + 1).toString()
                    ViewUtils.loadImage(holder.binding.ivBackground, scenes[position].background)
                    holder.binding.rvSceneElements.layoutManager = LinearLayoutManager(holder.itemView.context)
                    holder.binding.rvSceneElements.adapter = sceneAdapters[position]
                }
            }
        }
        findViewById<android.view.View>(R.id.btn_create_video).setOnClickListener { createVideo() }
    }

    override fun onVariableEdited(variable: Variable) {
        // The adapter has put the edited text in the template's list.
    }

    override fun onElementSelected(variableName: String, element: SceneElement) {
        picking = element
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE)
    }

    override fun onElementCleared(variableName: String) {
        // The adapter has dropped the element's image.
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && uri != null) {
            picking?.uri = uri
            sceneAdapters.forEach { it.notifyDataSetChanged() }
        }
    }

    /** Sends the template's id and texts, with each picked image under its slot's name. */
    private fun createVideo() {
        val data = JsonObject().apply {
            addProperty("templateId", template.templateId)
            add("variables", JsonObject().apply {
                template.variables?.forEach { addProperty(it.variableName, it.preFilledText) }
            })
        }
        val images = template.scenes.orEmpty().flatMap { it.elements.orEmpty() }.mapNotNull { element ->
            element.uri?.let { uri ->
                val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return@let null
                MultipartBody.Part.createFormData(element.variableName ?: "", "${element.variableName}.jpg",
                    RequestBody.create(MediaType.parse("image/*"), bytes))
            }
        }
        disposables.add(dataManager.createVideo(RequestBody.create(MediaType.parse("application/json"), data.toString()), images)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                showToast(getString(R.string.video_requested))
                finish()
            }, { error ->
                onError((error as? RetrofitException)?.errorMessage ?: getString(R.string.some_error))
            }))
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    class SceneViewHolder(val binding: GrowSceneItemBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        private const val REQUEST_IMAGE = 4501
    }
}
