/*
 * Shows a list of upcoming live classes as cards and routes taps on a card back to a listener.
 * Rows are inflated from one layout and filled in by the view holder's bind. Bind groups rows by
 * calendar day: it shows a date header only when a row's day differs from the row above it. It
 * also compares the scheduled time with the current clock to choose between a "scheduled" label
 * and a "live now" label with a go-live button. The emblems then style whichever labels are
 * showing. The card tap and the go-live tap are wired once per holder and look up the current item
 * by adapter position when tapped.
 */
package app.ui.upcominglive.adapter

import android.graphics.Color
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.AppConstants.RoleType
import app.common.util.ViewUtils
import app.util.visibility
import app.util.dpToPx
import app.util.isNotEmpty
import app.util.isYes
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.varys.kagcs.R
import java.util.Calendar
import java.util.Date

/**
 * userRole is read at bind time and at click time, so changing it only affects rows that are bound
 * or tapped afterwards. A tutor role shows the course label and enables editing.
 */
class UpcomingLiveAdapter2(
    private var upcomingLiveListener: UpcomingLiveListener,
    var userRole: Int?
) :
    RecyclerView.Adapter<UpcomingLiveAdapter2.UpcomingLiveViewHolder>() {

    /**
     * Holds the adapter's own rows. It is filled only through updateList, and every view holder
     * indexes into it by adapter position.
     */
    private var upcomingLiveList: ArrayList<UpcomingLiveModel> = ArrayList(0)

    /**
     * Builds a day key such as "05 Mar 2024" from epoch milliseconds. Bind uses it only to check
     * whether two adjacent rows fall on the same calendar day in the device's time zone.
     */
    private fun formatDate(time: Long): String {
        val date = Date(time)
        val day = DateFormat.format("dd", date) as String
        val month = DateFormat.format("MMM", date) as String
        val year = DateFormat.format("yyyy", date) as String

        return "$day $month $year"
    }

    override fun getItemCount(): Int {
        return upcomingLiveList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpcomingLiveViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(
            R.layout.listitem_bottom_sheet_upcoming_live_classes_new, parent, false
        )
        return UpcomingLiveViewHolder(root)
    }

    override fun onBindViewHolder(holder: UpcomingLiveViewHolder, position: Int) {
        val upcomingLiveModel = upcomingLiveList[position]
        holder.bind(upcomingLiveModel)
    }

    /**
     * With clear set to true the list is replaced; with false the new items are appended, as for
     * paging. Either way every row is rebound, because date headers depend on each row's
     * neighbour.
     */
    fun updateList(clear: Boolean, upcomingLiveModelList: ArrayList<UpcomingLiveModel>) {
        if (clear)
            upcomingLiveList.clear()
        upcomingLiveList.addAll(upcomingLiveModelList)
        notifyDataSetChanged()
    }

    /**
     * The casts require the row root to sit directly in a RecyclerView and the card to sit inside
     * a LinearLayout. llCard sets the row's top margin and cardLive sets the card's top margin,
     * both in dp.
     */
    private fun applyLayoutMargins(
        view: View, llUpcomingView: LinearLayout, cardUpcoming: CardView, llCard: Int, cardLive: Int
    ) {
        val layoutParamsLL = llUpcomingView.layoutParams as RecyclerView.LayoutParams
        layoutParamsLL.setMargins(0, dpToPx(llCard, view.context), 0, 0)
        llUpcomingView.layoutParams = layoutParamsLL

        val layoutParamsCardLive = cardUpcoming.layoutParams as LinearLayout.LayoutParams
        layoutParamsCardLive.setMargins(0, dpToPx(cardLive, view.context), 0, 0)
        cardUpcoming.layoutParams = layoutParamsCardLive
    }

    /**
     * A null or empty color leaves the drawable as it is. Any other value must be a color string
     * that Color.parseColor accepts, or the parse throws.
     */
    private fun applyBackgroundColor(color: String?, view: View) {
        if (color.isNotEmpty())
            ViewUtils.setDrawableColor(view.background, Color.parseColor(color))
    }

    inner class UpcomingLiveViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val liveCardLayout: LinearLayout = itemView.findViewById(R.id.ll_upcoming_view)
        private val titleText: TextView = itemView.findViewById(R.id.tv_upcoming_live_title)
        private val timeIcon: ImageView = itemView.findViewById(R.id.iv_upcoming_time)
        private val sheetDateText: TextView =
            itemView.findViewById(R.id.tv_upcoming_live_sheet_date)
        private val liveDateText: TextView = itemView.findViewById(R.id.tv_upcoming_live_date)
        private val goLiveButton: TextView = itemView.findViewById(R.id.tv_upcoming_go_live)
        private val upcomingCard: CardView = itemView.findViewById(R.id.card_upcoming)

        private val scheduleLabel: TextView = itemView.findViewById(R.id.tv_schedule_label)
        private val liveNowLabelLayout: LinearLayout = itemView.findViewById(R.id.ll_live_now_label)
        private val liveNowLabel: TextView = itemView.findViewById(R.id.tv_live_now_label)
        private val livePlayIcon: ImageView = itemView.findViewById(R.id.iv_live_now_play)
        private val trialLabel: TextView = itemView.findViewById(R.id.tv_trial_label)

        private val facultyNameText: TextView = itemView.findViewById(R.id.tv_faculty_name)
        private val dotIcon: ImageView = itemView.findViewById(R.id.iv_dot)
        private val inCourseLabel: TextView = itemView.findViewById(R.id.tv_in_course_label)

        /**
         * The listeners are attached once per holder rather than in bind. They read the current
         * position when tapped, so they follow the holder across recycling.
         */
        init {
            upcomingCard.setOnClickListener {
                // NO_POSITION occurs while the row is being removed or before layout, and indexing
                // the list with it would fail.
                if (absoluteAdapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                } else if (userRole == RoleType.TUTOR.value) {
                    // For tutors, tapping a trial class only shows a message; trial classes never
                    // reach onEditLiveClass.
                    if (isYes(upcomingLiveList[absoluteAdapterPosition].isTrial)) {
                        Toast.makeText(
                            itemView.context,
                            itemView.context.getString(R.string.trial_class_not_editable_msg),
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    } else if (goLiveButton.visibility != View.VISIBLE) {
                        val metadata = upcomingLiveList[absoluteAdapterPosition].metadata
                        if (metadata != null && isYes(metadata.canEdit)) {
                            upcomingLiveListener.onEditLiveClass(
                                upcomingLiveList[absoluteAdapterPosition], absoluteAdapterPosition
                            )
                        }
                    }
                }
            }

            // The go-live tap is not checked against userRole. Any role that can see the button
            // can start the class.
            goLiveButton.setOnClickListener {
                if (absoluteAdapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                } else {
                    upcomingLiveListener.onStartLiveClass(
                        upcomingLiveList[absoluteAdapterPosition], absoluteAdapterPosition
                    )
                }
            }
        }

        fun bind(upcomingLiveModel: UpcomingLiveModel) {
            titleText.text = upcomingLiveModel.title
            inCourseLabel.text = upcomingLiveModel.courseText

            facultyNameText.visibility = View.VISIBLE
            facultyNameText.text = upcomingLiveModel.liveCard?.text2
            // The faculty name is always visible, so the dot in effect follows the course label
            // and appears only for tutors.
            inCourseLabel.visibility = (userRole == RoleType.TUTOR.value).visibility
            dotIcon.visibility = (facultyNameText.visibility == View.VISIBLE
                    && inCourseLabel.visibility == View.VISIBLE).visibility

            upcomingLiveModel.scheduleTime?.let {
                val date = Date(it.toLong())
                val day = DateFormat.format("dd", date) as String
                val month = DateFormat.format("MMM", date) as String
                val time = DateFormat.format("hh:mm aa", date) as String

                liveDateText.text = time
                val formattedDate = formatDate(it.toLong())
                // The first row, or a row whose predecessor has no schedule time, gets an empty
                // key and so always shows a header. For example, rows at 10:00 and 15:00 on the
                // same day produce equal keys, so the second row hides its header.
                val previousDate =
                    if (absoluteAdapterPosition != 0 && upcomingLiveList[absoluteAdapterPosition - 1].scheduleTime != null) {
                        formatDate(upcomingLiveList[absoluteAdapterPosition - 1].scheduleTime!!.toLong())
                    } else {
                        ""
                    }

                // The header shows the day over the month abbreviation. A headed row gets a 24dp
                // gap above it, while a row without a header gets an 8dp gap above its card
                // instead.
                sheetDateText.visibility = (previousDate.isEmpty() || previousDate != formattedDate).visibility
                if (sheetDateText.visibility == View.VISIBLE) {
                    sheetDateText.text = String.format("%s\n%s", day, month)
                    applyLayoutMargins(itemView, liveCardLayout, upcomingCard, 24, 0)
                } else {
                    applyLayoutMargins(itemView, liveCardLayout, upcomingCard, 0, 8)
                }
                // This compares the schedule with the clock at bind time, and the result is not
                // refreshed until the row is rebound. For example, a class one minute away gives
                // timeDiff of 60000, which shows the schedule label and hides the go-live button.
                val timeDiff: Long = it.toLong() - Calendar.getInstance().timeInMillis
                scheduleLabel.visibility = (timeDiff > 0).visibility
                liveNowLabelLayout.visibility = (timeDiff <= 0).visibility
                goLiveButton.visibility = (timeDiff <= 0).visibility
                trialLabel.visibility = isYes(upcomingLiveModel.isTrial).visibility
            }

            // Emblem styling is applied only to labels already made visible above. Emblem 1 styles
            // the live-now label, with white as the fallback text color.
            upcomingLiveModel.emblem1?.let {
                if (liveNowLabelLayout.visibility == View.VISIBLE) {
                    liveNowLabel.text = it.text
                    ViewUtils.setTextColor(
                        liveNowLabel,
                        it.color,
                        ViewUtils.getColor(itemView.context, R.color.white)
                    )
                    applyBackgroundColor(it.bgColor, liveNowLabelLayout)
                }
            }

            // Emblem 2 styles the schedule label, falling back to the gray_deep_dark color when no
            // text color is given.
            upcomingLiveModel.emblem2?.let {
                if (scheduleLabel.visibility == View.VISIBLE) {
                    scheduleLabel.text = it.text
                    ViewUtils.setTextColor(
                        scheduleLabel,
                        it.color,
                        ViewUtils.getColor(itemView.context, R.color.gray_deep_dark)
                    )
                    applyBackgroundColor(it.bgColor, scheduleLabel)
                }
            }

            // Emblem 3 styles the trial label, which is visible only when isTrial is yes.
            upcomingLiveModel.emblem3?.let {
                if (trialLabel.visibility == View.VISIBLE) {
                    trialLabel.text = it.text
                    ViewUtils.setTextColor(
                        trialLabel,
                        it.color,
                        ViewUtils.getColor(itemView.context, R.color.white)
                    )
                    applyBackgroundColor(it.bgColor, trialLabel)
                }
            }
            // The button keeps its layout text unless the live card supplies a call-to-action
            // text.
            upcomingLiveModel.liveCard?.let {
                it.cta?.let { goLiveButton.text = it.text }
            }
        }
    }

    /**
     * Both callbacks receive the tapped model and its adapter position at the time of the tap.
     */
    interface UpcomingLiveListener {
        fun onEditLiveClass(upcomingLiveModel: UpcomingLiveModel, position: Int)
        fun onStartLiveClass(upcomingLiveModel: UpcomingLiveModel, position: Int)
    }
}
