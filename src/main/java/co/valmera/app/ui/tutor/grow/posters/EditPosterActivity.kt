package co.valmera.app.ui.tutor.grow.posters

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import app.common.util.ChatFileManager
import app.common.util.ViewUtils
import app.data.DataManager
import app.grow.posters.CoachMarkHelper
import app.grow.posters.DownloadAndShareBottomSheet
import app.grow.posters.PosterEditSheet
import co.valmera.app.data.model.grow.posters.PosterItemModel
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import java.io.File
import javax.inject.Inject

/** The poster editor: the poster with its texts, edited in PosterEditSheet, saved or shared through DownloadAndShareBottomSheet. */
class EditPosterActivity : BaseActivity(), PosterEditSheet.PosterSaveListener, DownloadAndShareBottomSheet.OnClickShareListener {

    /** Which of the poster's texts the editor offers: those the template carries, and always the org name and phone. */
    data class EditableFields(
        val heading: Boolean, val title1: Boolean, val title2: Boolean, val title3: Boolean,
        val tip1: Boolean, val tip2: Boolean, val tip3: Boolean, val tip4: Boolean,
        val org: Boolean = true, val whatsapp: Boolean = true
    )

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var coachMarkHelper: CoachMarkHelper

    private lateinit var poster: PosterItemModel
    private var orgName = ""
    private var phone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_poster)
        activityComponent.inject(this)
        poster = intent.getParcelableExtra(PARAM_POSTER) ?: PosterItemModel()
        orgName = dataManager.getUserName() ?: ""
        phone = dataManager.getUserMobile() ?: ""
        ViewUtils.loadImage(findViewById<ImageView>(R.id.iv_poster_image), poster.templateImage)
        showTexts()
        val edit = findViewById<View>(R.id.btn_edit)
        edit.setOnClickListener {
            PosterEditSheet.create(poster, orgName, phone, editableFields()).also { it.listener = this }
                .show(supportFragmentManager, "POSTER_EDIT")
        }
        findViewById<View>(R.id.btn_share).setOnClickListener {
            DownloadAndShareBottomSheet.newInstance().show(supportFragmentManager, "POSTER_SHARE")
        }
        // The first time the editor opens, a coach mark points at the edit button until its CTA is tapped.
        edit.post {
            if (!isFinishing && dataManager.getCoachMarkStep() == 0) {
                coachMarkHelper.showCoachMark(edit, getString(R.string.poster_coach_mark), getString(R.string.got_it),
                    Gravity.BOTTOM, dataManager, 0, this)
            }
        }
    }

    private fun editableFields() = EditableFields(
        poster.heading != null, poster.title1 != null, poster.title2 != null, poster.title3 != null,
        poster.tip_1 != null, poster.tip_2 != null, poster.tip_3 != null, poster.tip_4 != null
    )

    private fun showTexts() {
        mapOf(R.id.tv_heading to poster.heading, R.id.tv_title1 to poster.title1, R.id.tv_title2 to poster.title2,
            R.id.tv_title3 to poster.title3, R.id.tv_tip1 to poster.tip_1, R.id.tv_tip2 to poster.tip_2,
            R.id.tv_tip3 to poster.tip_3, R.id.tv_tip4 to poster.tip_4, R.id.tv_org to orgName, R.id.tv_phone to phone
        ).forEach { (id, text) ->
            findViewById<TextView>(id).apply { this.text = text; visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE }
        }
    }

    override fun onSave(posterItem: PosterItemModel, orgName: String, phone: String) {
        poster = posterItem
        this.orgName = orgName
        this.phone = phone
        showTexts()
    }

    /** The poster as it shows, drawn into a PNG in the app's downloads. */
    private fun savePoster(): File? {
        val view = findViewById<View>(R.id.poster_view)
        val file = ChatFileManager.getDownloadFile(this, "poster_${poster.id}.png") ?: return null
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    override fun onDownload() {
        if (savePoster() != null) showToast(getString(R.string.poster_saved)) else onError(getString(R.string.some_error))
    }

    override fun onWhatsAppShare() = share("com.whatsapp")

    override fun onFacebookShare() = share("com.facebook.katana")

    override fun onMoreOptions() = share(null)

    /** Shares the saved poster with the app [targetPackage], or through the chooser. */
    private fun share(targetPackage: String?) {
        val file = savePoster() ?: return onError(getString(R.string.some_error))
        val uri = FileProvider.getUriForFile(this, getString(R.string.valmera_provider_authority), file)
        val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            if (targetPackage != null) startActivity(send.setPackage(targetPackage))
            else startActivity(Intent.createChooser(send, getString(R.string.share)))
        } catch (e: ActivityNotFoundException) {
            onError(getString(R.string.some_error))
        }
    }

    companion object {
        private const val PARAM_POSTER = "PARAM_POSTER"

        fun createIntent(context: Context, poster: PosterItemModel): Intent =
            Intent(context, EditPosterActivity::class.java).putExtra(PARAM_POSTER, poster)
    }
}
