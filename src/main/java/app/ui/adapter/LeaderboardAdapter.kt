/*
 * Binds leaderboard entries to rows that show a name, an avatar, a score, accuracy, time taken and
 * rank. onBindViewHolder sets each part's visibility from the entry's fields and hides any part
 * whose value is missing. Ranks 1 to 3 become medal icons, while other ranks print as text. The
 * list passed to the constructor becomes the backing list itself, so clearItems and addItems also
 * change the caller's list, and both redraw every row.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DateUtils2
import app.common.util.ResourceUtils
import app.common.util.ShareHelper
import app.common.util.ViewUtils
import co.valmera.app.data.model.leaderboard.Leaderboard
import co.varys.kagcs.R
import com.github.siyamed.shapeimageview.CircularImageView
import java.util.ArrayList
import java.util.Locale

class LeaderboardAdapter(var context: Context, leaderList: ArrayList<Leaderboard>) : RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder>() {

    /**
     * Same reference as leaderList, not a copy.
     */
    private var leaderboards: ArrayList<Leaderboard> = leaderList

    override fun getItemCount(): Int {
        return leaderboards.size
    }

    fun clearItems() {
        // Empties the shared list in place, so the caller's list is emptied too.
        leaderboards.clear()
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: LeaderboardViewHolder, position: Int) {
        val leaderboard = leaderboards[position]
        // An entry with an empty name and rank -1 is collapsed instead of drawn.
        if (TextUtils.isEmpty(leaderboard.name) && leaderboard.rank == -1)
            holder.itemView.visibility = View.GONE
        else {
            // Holders are recycled, so every bind sets visibility back again, here and in each
            // branch below.
            holder.itemView.visibility = View.VISIBLE
            holder.nameView.text = leaderboard.name
            // Loads the entry's picture, falling back to a drawable built from the name in a fixed
            // blue.
            ViewUtils.loadImage(
                holder.imageView,
                leaderboard.imageUrl,
                ViewUtils.createNameDrawable(
                    leaderboard.name,
                    "#1e88f5"
                )
            )
            holder.marksView.let {
                if (leaderboard.scoredMarks != null) {
                    it.visibility = View.VISIBLE
                    // Always two decimals with a dot, whatever the device locale: 87.5 shows as
                    // "87.50".
                    it.text = String.format(Locale.US, "%.2f", leaderboard.scoredMarks)
                    it.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_star_outline_colour_secondary,
                        0,
                        0,
                        0
                    )
                } else {
                    it.visibility = View.GONE
                }
            }
            holder.percentileView.let {
                if (leaderboard.accuracy != null) {
                    it.visibility = View.VISIBLE
                    // An accuracy of 92 shows as " 92 %".
                    it.text = " " + leaderboard.accuracy + " %"
                    it.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_percentile,
                        0,
                        0,
                        0
                    )
                } else {
                    it.visibility = View.GONE
                }
            }

            holder.timeView.let {
                // Checked first, so the non-null assertion below only runs on a non-empty
                // duration.
                val isTimeValid = DateUtils2.isTextNotEmpty(leaderboard.duration)
                if (isTimeValid) {
                    it.visibility = View.VISIBLE
                    // The leading spaces separate the text from the clock drawable set just below.
                    it.text = "  " + ShareHelper.getInstance().formatDuration(leaderboard.duration!!)
                    it.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_clock_time_colorsecondarytext_small,
                        0,
                        0,
                        0
                    )
                } else {
                    it.visibility = View.GONE
                }
            }

            holder.let {
                if (leaderboard.rank != -1) {
                    // Only the exact ranks 1, 2 and 3 get icons. Any other value except -1,
                    // including 0, falls to the text branch, so rank 7 shows "#7".
                    when (leaderboard.rank) {
                        1 -> {
                            // Each icon branch hides the text view, because a recycled row may
                            // still show a number.
                            it.hRankView.visibility = View.GONE
                            it.rankIcon.visibility = View.VISIBLE
                            it.rankIcon.setImageDrawable(
                                ResourceUtils.getDrawable(
                                    R.drawable.ic_leaderboard_first,
                                    it.rankIcon.context
                                )
                            )
                        }
                        2 -> {
                            it.hRankView.visibility = View.GONE
                            it.rankIcon.visibility = View.VISIBLE
                            it.rankIcon.setImageDrawable(
                                ResourceUtils.getDrawable(
                                    R.drawable.ic_leaderboard_second,
                                    it.rankIcon.context
                                )
                            )
                        }
                        3 -> {
                            it.hRankView.visibility = View.GONE
                            it.rankIcon.visibility = View.VISIBLE
                            it.rankIcon.setImageDrawable(
                                ResourceUtils.getDrawable(R.drawable.ic_leaderboard_third,
                                    it.rankIcon.context
                                )
                            )
                        }
                        else -> {
                            it.rankIcon.visibility = View.GONE
                            it.hRankView.visibility = View.VISIBLE
                            it.hRankView.text = "#" + leaderboard.rank
                        }
                    }
                } else {
                    // Rank -1 means no rank, so neither the icon nor the text is shown.
                    it.rankIcon.visibility = View.GONE
                    it.hRankView.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaderboardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_student_stats_leaderboard,
            parent, false)
        return LeaderboardViewHolder(view)
    }

    fun addItems(list: ArrayList<Leaderboard>) {
        // Appends after the existing rows without removing entries already present.
        leaderboards.addAll(list)
        notifyDataSetChanged()
    }

    class LeaderboardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are found once per holder and reused on every bind.
         */
        val nameView = view.findViewById<TextView>(R.id.tv_student_name)
        val marksView = view.findViewById<TextView>(R.id.tv_marks)
        val percentileView = view.findViewById<TextView>(R.id.tv_percentile)
        val imageView = view.findViewById<CircularImageView>(R.id.iv_student_image)
        val timeView = view.findViewById<TextView>(R.id.tv_time_taken)
        val hRankView = view.findViewById<TextView>(R.id.tv_hrank)
        val rankIcon = view.findViewById<ImageView>(R.id.iv_rank)
    }
}
