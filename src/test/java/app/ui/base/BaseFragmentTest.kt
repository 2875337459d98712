/*
 * Hosts a minimal BaseFragment in a LoginLandingActivity and checks its permission flow.
 * requestPermissions shows a PermissionsDialog that lists only permissions not yet granted.
 * Accepting the dialog makes the activity's system request, and the answer reaches both
 * onPermissionResult and onPermissionsResult. Dismissing reports false without a system request,
 * and toasts and error dialogs go through the host.
 */
package app.ui.base

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.PermissionsDialog
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.varys.kagcs.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rebus.permissionutils.PermissionEnum

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {

    /**
     * Records every callback as a string, so a test can compare order and content in one
     * assertion.
     */
    class AskingFragment : BaseFragment() {
        val results = ArrayList<String>()
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View = FrameLayout(inflater.context)
        /**
         * The first test expects the presenter to be set once this injection has run.
         */
        override fun initViews(view: View) = component.inject(this)
        override fun onPermissionResult(requestCode: Int, permissionsGranted: Boolean) { results.add("$requestCode $permissionsGranted") }
        // Arrives in the callback's order: granted, denied, denied forever, asked.
        override fun onPermissionsResult(requestCode: Int, granted: ArrayList<PermissionEnum>, denied: ArrayList<PermissionEnum>, forever: ArrayList<PermissionEnum>, asked: ArrayList<PermissionEnum>) {
            // Granted names are sorted so the assertion does not depend on their order in the
            // list; the forever list keeps its order.
            results.add("granted ${granted.map { it.name }.sorted()} forever ${forever.map { it.name }} of ${asked.size}")
        }
    }

    /**
     * JUnit builds a fresh test object per test, so each test gets its own activity and fragment.
     * commitNow attaches the fragment before any test body runs.
     */
    private val activity = Robolectric.buildActivity(LoginLandingActivity::class.java).setup().get()
    private val fragment = AskingFragment().also {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    private fun shownDialog(): PermissionsDialog {
        // Idling the main looper runs pending work, so the dialog has been shown before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as PermissionsDialog
    }

    @Test
    fun asksOnlyForWhatIsNotGrantedAndReportsAndroidsAnswer() {
        // Camera is granted beforehand, so the dialog lists only microphone and storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        assertNotNull(fragment.presenter)

        fragment.requestPermissions(7, PermissionEnum.CAMERA, PermissionEnum.RECORD_AUDIO, PermissionEnum.WRITE_EXTERNAL_STORAGE)
        val dialog = shownDialog()
        val rows = dialog.findViewById<RecyclerView>(R.id.rv_permission)
        val titles = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_permissions_title).text.toString() }
        assertEquals(listOf("Microphone Permission", "Storage Permission"), titles)

        dialog.findViewById<View>(R.id.btn_accept).performClick()
        // Since Android 11 the storage request is made as READ_EXTERNAL_STORAGE.
        val request = shadowOf(activity).lastRequestedPermission
        val asked = request.requestedPermissions.toList()
        // The request made on accept still includes CAMERA alongside the two missing permissions.
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE).sorted(), asked.sorted())

        // Storage is denied and the others are granted.
        val answers = asked.map { if (it == Manifest.permission.READ_EXTERNAL_STORAGE) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED }
        activity.onRequestPermissionsResult(request.requestCode, asked.toTypedArray(), answers.toIntArray())
        shadowOf(Looper.getMainLooper()).idle()
        // One denial makes the single-flag callback report false for request 7. The detailed
        // callback gets camera and audio as granted, the denied storage permission in the forever
        // list, and 3 asked.
        assertEquals(listOf("7 false", "granted [CAMERA, RECORD_AUDIO] forever [READ_EXTERNAL_STORAGE] of 3"), fragment.results)
    }

    @Test
    fun dismissingTheDialogReportsNotGrantedWithoutAsking() {
        fragment.requestPermissions(9, PermissionEnum.CAMERA)
        shownDialog().findViewById<View>(R.id.tv_dismiss).performClick()
        assertEquals(listOf("9 false"), fragment.results)
        // Dismissal never reaches the system permission request.
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun toastsAndErrorsReachTheHost() {
        fragment.showToast("Saved")
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        fragment.showErrorId(R.string.loading)
        val error = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // showErrorId resolves the string resource and shows its text as the AlertDialog message.
        assertEquals("Loading…", error.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
