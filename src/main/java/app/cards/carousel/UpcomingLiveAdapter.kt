/*
 * Supplies ViewPager pages for upcoming live classes from a nullable list of models, using either
 * a trial layout or a regular upcoming layout chosen by isTrial. instantiateItem inflates a page
 * and picks the date and CTA views for the mode. It binds the text and sets label and CTA
 * visibility from how far the scheduled time is from now. It then styles the emblem labels and
 * adds the page to the container. The page view itself is the key returned to the pager, which
 * isViewFromObject and destroyItem rely on. On the first page only, a delayed main-thread callback
 * reveals the CTA when a class starts within thirty minutes. Taps on the CTA open a batch detail
 * screen in trial mode or a deeplink otherwise.
 */
package app.cards.carousel

import android.content.Context
import android.content.Intent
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.viewpager.widget.PagerAdapter
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import app.common.util.logError
import app.util.booleanToVisibility
import app.util.isNotEmpty
import app.util.isYes
import co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.varys.kagcs.R
import java.util.Calendar
import java.util.Date

class UpcomingLiveAdapter(private val context: Context,
                          private val upcomingLiveModels : ArrayList<UpcomingLiveModel>?,
                          private val showFacultyName: Boolean,
                          private val isTrial: Boolean): PagerAdapter() {

    /**
     * Pages are keyed by the view itself, so a view belongs to a key exactly when the two are
     * equal.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        // Casts the key back to the page view that instantiateItem added.
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return upcomingLiveModels?.size ?: 0
    }

    private fun applyBackgroundColor(color: String?, view: View) {
        // Returns without tinting when the color is null or empty. A non-empty string that
        // Color.parseColor cannot read throws IllegalArgumentException.
        val nonBlankColor = color.takeIf { it.isNotEmpty() } ?: return
        ViewUtils.tintBackground(view.background, Color.parseColor(nonBlankColor))
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val layout = LayoutInflater.from(context).inflate(R.layout.listitem_upcoming_live_classes_new, collection, false) as ViewGroup
        val tvUpcomingLiveTitle: TextView = layout.findViewById(R.id.tv_upcoming_live_title)
        val llUpcomingOverview: ConstraintLayout = layout.findViewById(R.id.ll_upcoming_overview)
        val llLiveScheduleLabel: TextView = layout.findViewById(R.id.tv_schedule_label)
        val llLiveNowLabel: LinearLayout = layout.findViewById(R.id.ll_live_now_label)
        val tvLiveNowLabel: TextView = layout.findViewById(R.id.tv_live_now_label)
        val ivPlay: ImageView = layout.findViewById(R.id.iv_live_now_play)
        val ivBackImage: ImageView = layout.findViewById(R.id.iv_back_image)
        val tvTrialLabel: TextView = layout.findViewById(R.id.tv_trial_label)
        val tvFacultyName: TextView = layout.findViewById(R.id.tv_faculty_name)
        val ivDot: ImageView = layout.findViewById(R.id.iv_dot)
        val tvInCourseName: TextView = layout.findViewById(R.id.tv_in_course_label)
        val llDateJoinTrial: LinearLayout = layout.findViewById(R.id.ll_date_join_trial)
        val llDateJoinUpcoming: LinearLayout = layout.findViewById(R.id.ll_date_join_upcoming)
        // getCount is 0 for a null list, so no position is requested from it. The model itself may
        // still be null, and every use of it below is null-safe.
        val upcomingLiveModel = upcomingLiveModels?.get(position)

        val tvLiveDate: TextView
        val tvGoLive: TextView

        // Trial and regular pages share one inflated layout, and only the date and CTA views
        // differ. Trial mode also loads the background image with a splash placeholder and tints
        // the trial date/join strip when a color is given.
        if (isTrial) {
            tvLiveDate = layout.findViewById(R.id.tv_trial_live_date)
            tvGoLive = layout.findViewById(R.id.tv_trial_go_live)
            ViewUtils.loadImageWithPlaceholder(ivBackImage, upcomingLiveModel?.bgImageModel?.imgUrl,
                    ContextCompat.getDrawable(context, R.drawable.splash_background))

            if (upcomingLiveModel?.bgImageModel?.bgColor.isNotEmpty()) {
                ViewUtils.setBackgroundColorOrDefault(llDateJoinTrial, upcomingLiveModel?.bgImageModel?.bgColor,
                        ViewUtils.getColorCompat(context, R.color.white))
            }
        } else {
            tvLiveDate = layout.findViewById(R.id.tv_upcoming_live_date)
            tvGoLive = layout.findViewById(R.id.tv_upcoming_go_live)
        }

        // Only one of the two date/join strips is shown, matching the views chosen above.
        llDateJoinTrial.visibility = booleanToVisibility(isTrial)
        ivBackImage.visibility = booleanToVisibility(isTrial)
        llDateJoinUpcoming.visibility = booleanToVisibility(!isTrial)
        tvGoLive.setOnClickListener { onLiveCardClick(upcomingLiveModel, tvGoLive, it) }
        tvUpcomingLiveTitle.text = upcomingLiveModel?.title
        tvInCourseName.text = upcomingLiveModel?.courseText
        tvFacultyName.text = upcomingLiveModel?.liveCard?.text2
        tvFacultyName.visibility = booleanToVisibility(showFacultyName)
        tvInCourseName.visibility = booleanToVisibility(upcomingLiveModel?.courseText.isNotEmpty())
        // Depends on the two visibility lines above having already run, so the separator dot
        // appears only when both faculty and course text are shown.
        ivDot.visibility = booleanToVisibility(tvFacultyName.isVisible && tvInCourseName.isVisible)
        upcomingLiveModel?.liveCard?.cta?.let {
            tvGoLive.text = it.text
        }
        // scheduleTime is converted with toLong and used as epoch milliseconds. The date text is a
        // two-digit day, the short month name and a 12-hour clock time with an AM/PM marker.
        upcomingLiveModel?.scheduleTime?.let { time ->
            val currentMillis = time.toLong()
            val date = Date(currentMillis)
            val nDay = DateFormat.format("dd", date) as String
            val nMon = DateFormat.format("MMM", date) as String
            val time = DateFormat.format("hh:mm aa", date) as String
            tvLiveDate.text = String.format("%s %s, %s", nDay, nMon, time)

            val liveCurrentMillis = Calendar.getInstance().timeInMillis
            // diff is positive while the class is still ahead, and zero or negative once its start
            // has passed. It drives the labels, the CTA and the timer below.
            var diff = currentMillis - liveCurrentMillis

            // Regular pages show the schedule label only for future classes, and the trial label
            // only when the model's own isTrial flag is yes. Trial pages instead replace the CTA
            // text with the view course string, which onLiveCardClick checks later.
            if (!isTrial) {
                llLiveScheduleLabel.visibility = booleanToVisibility(diff > 0L)
                tvTrialLabel.visibility = booleanToVisibility(upcomingLiveModel.isTrial.isYes())
            } else {
                tvGoLive.text = context.getString(R.string.view_course)
            }

            llLiveNowLabel.visibility = booleanToVisibility(diff <= 0L)
            // In trial mode the CTA is always shown. Otherwise it appears only once the start time
            // has been reached.
            tvGoLive.visibility = booleanToVisibility(isTrial || (diff <= 0L))
            // Only the first page sets a timer. A negative diff is raised to 1 ms, so the callback
            // runs almost at once. A class 10 minutes away gives diff 600000, which is under the
            // 1800000 limit, so updateCtaText runs after 600000 ms. A class 45 minutes away posts
            // nothing.
            if (position == 0) {
                if (diff < 0L) {
                    diff = 1
                }
                if (diff < 30 * 60 * 1000) {
                    try {
                        // The callback keeps references to this page's model and CTA TextView and
                        // runs on the main looper, so it updates the view on the UI thread.
                        Handler(Looper.getMainLooper()).postDelayed({
                            updateCtaText(upcomingLiveModel, tvGoLive)
                        }, diff)
                    } catch (exception: Exception) {
                        exception.logError()
                    }
                }
            }
        }

        // Each emblem styles only a label whose visibility was already set above. When
        // scheduleTime is null, those labels keep the visibility the layout was inflated with.
        upcomingLiveModel?.emblem1?.let {
            if(llLiveNowLabel.isVisible) {
                tvLiveNowLabel.text = it.text
                ViewUtils.setTextColorOrDefault(tvLiveNowLabel, it.color, ViewUtils.getColorCompat(context, R.color.white))
                applyBackgroundColor(it.bgColor, llLiveNowLabel)
            }
        }

        upcomingLiveModel?.emblem2?.let {
            if(llLiveScheduleLabel.isVisible) {
                llLiveScheduleLabel.text = it.text
                ViewUtils.setTextColorOrDefault(llLiveScheduleLabel, it.color, ViewUtils.getColorCompat(context, R.color.gray_deep_dark))
                applyBackgroundColor(it.bgColor, llLiveScheduleLabel)
            }
        }

        upcomingLiveModel?.emblem3?.let {
            if(tvTrialLabel.isVisible) {
                tvTrialLabel.text = it.text
                ViewUtils.setTextColorOrDefault(tvTrialLabel, it.color, ViewUtils.getColorCompat(context, R.color.white))
                applyBackgroundColor(it.bgColor, tvTrialLabel)
            }
        }
        // The page must be added to the container before it is returned, because destroyItem later
        // removes this same view.
        collection.addView(layout)
        return layout
    }

    /**
     * Restores the CTA's own text and shows the button. In trial mode this replaces the view
     * course text, so a later tap also carries the deeplink.
     */
    private fun updateCtaText(upcomingLiveModel: UpcomingLiveModel, tvGoLive: TextView) {
        upcomingLiveModel.liveCard?.cta?.let {
            tvGoLive.text = it.text
        }
        tvGoLive.visibility = View.VISIBLE
    }

    private fun onLiveCardClick(upcomingLiveModel: UpcomingLiveModel?, tvGoLive: TextView, view: View) {
        // Trial taps open the batch detail screen for the first live course in the model. Nothing
        // happens if that list is null or empty.
        if (isTrial) {
            val liveList = upcomingLiveModel?.liveCourseListModel
            if (liveList != null) {
                val liveCourseModel: LiveCourseModel? = liveList.getOrNull(0)
                if (liveCourseModel != null) {
                    val intent = Intent(context, OnlineBatchDetailActivity::class.java)
                    intent.putExtra("PARAM_COURSE_NAME", liveCourseModel.name)
                    intent.putExtra("PARAM_COURSE_ID", liveCourseModel.courseId)
                    // The deeplink extra is added only when the CTA no longer reads view course,
                    // which happens after updateCtaText has put back the model's own CTA text.
                    if (tvGoLive.text.toString() != context.getString(R.string.view_course)) {
                        val deeplinkModel = upcomingLiveModel.liveCard?.cta?.deeplink
                        if (deeplinkModel != null) {
                            intent.putExtra("PARAM_DEEPLINK_MODEL", deeplinkModel)
                        }
                    }
                    context.startActivity(intent)
                }
            }
        } else upcomingLiveModel?.liveCard?.cta?.deeplink?.let { deeplink ->
            DeeplinkHandler.openDeeplink(context, deeplink, null)
        }
    }
}
