/*
 * Shows upcoming live classes as pages in a ViewPager, one page per item in the backing list.
 * updateList replaces or extends that list and forces every page to rebuild, and instantiateItem
 * then binds one page. Binding picks a trial or regular set of views from the user role and the
 * trial flag, wires the click handlers, and fills in the text. It then compares the scheduled time
 * with the current clock to show either the scheduled label or the live label. Emblem styling runs
 * last because it only touches labels that the earlier steps left visible.
 */
package app.ui.upcominglive.adapter

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import app.common.util.AppConstants
import app.common.util.ResourceUtils
import app.common.util.ViewUtils
import app.util.booleanToVisibility
import app.util.isNotEmpty
import app.util.isYes
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.varys.kagcs.R
import java.util.Calendar
import java.util.Date

/**
 * userRole is compared with the role constants at bind time and inside click handlers; a null role
 * matches none of them, so the regular layout is used and the tutor and student views are hidden.
 */
class UpcomingLiveAdapter(
    private val context: Context,
    private val listener: UpcomingLiveListener,
    val userRole: Int?
) : PagerAdapter() {

    interface UpcomingLiveListener {
        fun onEditClick(upcomingLiveModel: UpcomingLiveModel, position: Int)
        fun onUpcomingClick(upcomingLiveModel: UpcomingLiveModel, position: Int)
    }

    /**
     * Click handlers read this list again by position when tapped, instead of keeping the item
     * captured at bind time.
     */
    private val upcomingLiveList = ArrayList<UpcomingLiveModel>(0)

    /**
     * Read only while a page is being instantiated, so a change affects only pages built
     * afterwards.
     */
    var isTrialEnabled: Boolean = false

    /**
     * With clearAll false the new items are appended after the existing ones.
     */
    fun updateList(clearAll: Boolean, isTrialEnabled: Boolean, upcomingLiveModelList: ArrayList<UpcomingLiveModel>) {
        this.isTrialEnabled = isTrialEnabled
        if (clearAll) upcomingLiveList.clear()
        upcomingLiveList.addAll(upcomingLiveModelList)
        this.notifyDataSetChanged()
    }

    override fun getCount() = upcomingLiveList.size

    /**
     * POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
     * notifyDataSetChanged, so pages already on screen pick up new list contents and the new
     * isTrialEnabled.
     */
    override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE

    /**
     * instantiateItem returns the inflated layout itself as the page key, so reference equality
     * identifies the page.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.listitem_upcoming_live_classes_new, collection, false) as ViewGroup

        val tvUpcomingLiveTitle = layout.findViewById<TextView>(R.id.tv_upcoming_live_title)
        val llUpcomingOverview = layout.findViewById<ConstraintLayout>(R.id.ll_upcoming_overview)
        val tvScheduleLabel = layout.findViewById<TextView>(R.id.tv_schedule_label)
        val ivLiveNowPlay = layout.findViewById<ImageView>(R.id.iv_live_now_play)
        val llLiveNowLabel = layout.findViewById<LinearLayout>(R.id.ll_live_now_label)
        val tvLiveNowLabel = layout.findViewById<TextView>(R.id.tv_live_now_label)
        val ivBackImage = layout.findViewById<ImageView>(R.id.iv_back_image)
        val tvTrialLabel = layout.findViewById<TextView>(R.id.tv_trial_label)
        val tvFacultyName = layout.findViewById<TextView>(R.id.tv_faculty_name)
        val ivDot = layout.findViewById<ImageView>(R.id.iv_dot)
        val tvInCourseLabel = layout.findViewById<TextView>(R.id.tv_in_course_label)
        val llDateJoinTrial = layout.findViewById<LinearLayout>(R.id.ll_date_join_trial)
        val llDateJoinUpcoming = layout.findViewById<LinearLayout>(R.id.ll_date_join_upcoming)

        val upcomingLiveModel = upcomingLiveList[position]


        // Example: a student with isTrialEnabled false gets the trial view set and background
        // image; a tutor, guest or null role always gets the regular set.
        val showTrial = userRole == AppConstants.RoleType.STUDENT.value && !isTrialEnabled

        // Both branches assign these from different view ids, so the code below works the same on
        // whichever set was chosen.
        val tvUpcomingLiveDate: View
        val ivUpcomingTime: ImageView
        val tvGoLive: View
        if (showTrial) {
            tvUpcomingLiveDate = layout.findViewById(R.id.tv_trial_live_date)
            ivUpcomingTime = layout.findViewById(R.id.iv_trial_time)
            tvGoLive = layout.findViewById(R.id.tv_trial_go_live)
            ViewUtils.loadImage(ivBackImage, upcomingLiveModel.bgImageModel?.imgUrl, ContextCompat.getDrawable(context, R.drawable.splash_background))
            // The colour is applied only when it is non-empty; white is passed as the fallback.
            if (isNotEmpty(upcomingLiveModel.bgImageModel?.bgColor))
                ViewUtils.setBackgroundColor(llDateJoinTrial, upcomingLiveModel.bgImageModel?.bgColor, ViewUtils.getColor(context, R.color.white))
        } else {
            tvUpcomingLiveDate = layout.findViewById(R.id.tv_upcoming_live_date)
            ivUpcomingTime = layout.findViewById(R.id.iv_upcoming_time)
            tvGoLive = layout.findViewById(R.id.tv_upcoming_go_live)
        }

        llDateJoinTrial.visibility = booleanToVisibility(showTrial)
        ivBackImage.visibility = booleanToVisibility(showTrial)
        llDateJoinUpcoming.visibility = booleanToVisibility(!showTrial)

        tvGoLive.setOnClickListener {
            val upcomingLiveModel = upcomingLiveList[position]
            listener.onUpcomingClick(upcomingLiveModel, position)
        }

        llUpcomingOverview.setOnClickListener {
            // The schedule label is made visible only on the regular path for a class that is
            // still in the future, so taps do nothing on a live card.
            if (tvScheduleLabel.visibility == View.VISIBLE) {
                if (userRole == AppConstants.RoleType.TUTOR.value) {
                    // Tutors get a message for trial classes; any other class opens the editor
                    // only when metadata exists and canEdit is yes.
                    if (upcomingLiveList[position].isTrial.isYes()) {
                        Toast.makeText(context, context.getString(R.string.trial_class_not_editable_msg), Toast.LENGTH_SHORT).show()
                    } else {
                        val metadata = upcomingLiveList[position].metadata
                        if (metadata != null && metadata.canEdit.isYes()) {
                            listener.onEditClick(upcomingLiveList[position], position)
                        }
                    }

                } else {
                    // Non-tutors see the deeplink's paramThree text as a toast, and nothing
                    // happens when it is null.
                    val text = upcomingLiveList[position].liveCard?.cta?.deeplink?.paramThree
                    if (text != null) {
                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }



        tvUpcomingLiveTitle.text = upcomingLiveModel.title
        tvInCourseLabel.text = upcomingLiveModel.courseText
        tvFacultyName.text = upcomingLiveModel.liveCard?.text2
        tvFacultyName.visibility = booleanToVisibility(userRole == AppConstants.RoleType.STUDENT.value)
        tvInCourseLabel.visibility = booleanToVisibility(userRole == AppConstants.RoleType.TUTOR.value)
        // The separator dot appears only when both the faculty name and the course label are
        // showing.
        ivDot.visibility = booleanToVisibility(tvFacultyName.visibility == View.VISIBLE && tvInCourseLabel.visibility == View.VISIBLE)
        upcomingLiveModel.liveCard?.cta?.let {
            (tvGoLive as TextView).text = it.text
        }

        // scheduleTime is in epoch milliseconds, as Date(Long) expects; when it is null, none of
        // the time-based visibility below is applied.
        upcomingLiveModel.scheduleTime?.let {

            val date = Date(it)
            // Example: together these give text such as "05 Mar, 04:30 PM" (12-hour clock with
            // AM/PM marker).
            val day = DateFormat.format("dd", date) as String
            val month = DateFormat.format("MMM", date) as String
            val time = DateFormat.format("hh:mm aa", date) as String

            (tvUpcomingLiveDate as TextView).text = String.format("%s %s, %s", day, month, time)


            // The result is positive before the class starts and zero or negative once it has
            // started.
            var remainingTime = it - Calendar.getInstance().timeInMillis

            // The trial view set has its own date block, so the schedule and trial labels are
            // toggled only on the regular path.
            if (!showTrial) {
                tvScheduleLabel.visibility = booleanToVisibility(remainingTime > 0)

                tvTrialLabel.visibility = booleanToVisibility(upcomingLiveModel.isTrial.isYes())
            }


            // The live label and the go-live button both appear once the start time has been
            // reached.
            llLiveNowLabel.visibility = booleanToVisibility(remainingTime <= 0)

            tvGoLive.visibility = booleanToVisibility(remainingTime <= 0)


            // For the first item, reveal the go-live button when a class starting within 30 minutes begins
            if (userRole != AppConstants.RoleType.GUEST.value && position == 0) {
                // A class that has already started is clamped to 1 ms, so the reveal is posted
                // almost at once.
                if (remainingTime < 0) remainingTime = 1
                // Example: with the start at 10:00 and the time now 09:50, remainingTime is
                // 600000, which is below 1800000, so the button appears after ten minutes. At
                // 09:00 the value is 3600000, so nothing is posted.
                if (remainingTime < (1000 * 60 * 30)) {
                    try {
                        // The Runnable changes a view, so it is posted to the main looper; it
                        // still fires if the page is destroyed in the meantime.
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed({
                            (tvGoLive as TextView).visibility = View.VISIBLE
                        }, remainingTime)
                    } catch (e: Exception) {
                        ResourceUtils.logException(e)
                    }

                }
            }
        }
        upcomingLiveModel.emblem1?.let {
            // Each emblem styles its label only when that label is visible, so this block must run
            // after the visibility steps above.
            if (llLiveNowLabel.visibility == View.VISIBLE) {
                tvLiveNowLabel.text = it.text
                ViewUtils.setTextColor(tvLiveNowLabel, it.color, ViewUtils.getColor(context, R.color.white))
                applyBackgroundColor(it.bgColor, llLiveNowLabel)
            }

        }

        upcomingLiveModel.emblem2?.let {
            if (tvScheduleLabel.visibility == View.VISIBLE) {
                tvScheduleLabel.text = it.text
                ViewUtils.setTextColor(tvScheduleLabel, it.color, ViewUtils.getColor(context, R.color.gray_deep_dark))
                applyBackgroundColor(it.bgColor, tvScheduleLabel)
            }


        }
        upcomingLiveModel.emblem3?.let {
            if (tvTrialLabel.visibility == View.VISIBLE) {
                tvTrialLabel.text = it.text
                ViewUtils.setTextColor(tvTrialLabel, it.color, ViewUtils.getColor(context, R.color.white))
                applyBackgroundColor(it.bgColor, tvTrialLabel)
            }
        }


        collection.addView(layout)
        return layout
    }

    /**
     * This tints the view's existing background drawable; a null or empty colour leaves it
     * unchanged, and Color.parseColor throws IllegalArgumentException for a string it cannot
     * parse.
     */
    fun applyBackgroundColor(bgColor: String?, view: View) {
        if (isNotEmpty(bgColor))
            ViewUtils.setDrawableTint(view.background, Color.parseColor(bgColor))
    }
}
