package co.valmera.app.ui.common.videostore.categoryListing

import android.content.Context
import android.content.Intent
import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class CategoryListingActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context, categoryId: Int): Intent =
            Intent(context, CategoryListingActivity::class.java).putExtra("PARAM_CATEGORY_ID", categoryId)
    }
}
