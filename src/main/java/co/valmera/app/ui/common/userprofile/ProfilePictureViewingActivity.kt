/*
 * Shows one image view full screen and loads the picture into it with ViewUtils, which also
 * receives the user's name.
 */
package co.valmera.app.ui.common.userprofile

import android.os.Bundle
import android.widget.ImageView
import androidx.core.view.ViewCompat
import app.common.util.ViewUtils
import co.valmera.app.ui.base.BaseActivity

/** A profile's picture (USER_PROFILE_IMAGE) full screen, the shared element user_image, titled with the name (USER_NAME). */
class ProfilePictureViewingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = intent.getStringExtra("USER_NAME")
        title = name
        val picture = ImageView(this)
        // The transition name must match the one the opening screen gives its view, so the
        // shared-element animation links the two.
        ViewCompat.setTransitionName(picture, "user_image")
        setContentView(picture)
        ViewUtils.loadImageWithName(picture, intent.getStringExtra("USER_PROFILE_IMAGE"), name)
    }
}
