package app.notifications.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DateUtils2
import app.common.util.ViewUtils
import app.util.booleanToVisibility
import app.util.isNotEmpty
import co.valmera.app.data.model.notifications.NotificationResponseModel.NotificationData
import co.varys.kagcs.R

/**
 * Lists notifications of one kind given by type, showing a header row above the items for SENT and
 * SCHEDULED lists.
 */
class NotificationListAdapter(
    private var context: Context,
    private var notifications: ArrayList<NotificationData>,
    private var type: String? = null,
    private var notificationListListner: NotificationListListener,
    private var inflater: LayoutInflater = LayoutInflater.from(context)
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_NORMAL = 1
        private const val TYPE_HEADER = 2
    }

    /**
     * SENT and SCHEDULED reserve one extra row for the header at position 0; RECEIVED counts only
     * the notifications.
     */
    override fun getItemCount(): Int =
        when (type) {
            "RECEIVED" -> notifications.size
            "SENT" -> notifications.size + 1
            "SCHEDULED" -> notifications.size + 1
            else -> notifications.size
        }

    // Lists other than received ones show a header row at position 0
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && type != "RECEIVED") TYPE_HEADER else TYPE_NORMAL
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TYPE_HEADER -> onBindDefaultHolder(holder, position)
            TYPE_NORMAL -> onBindNormalHolder2(holder, position)
            else -> throw IllegalArgumentException()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> DefaultViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_notification_default, parent, false)
            )
            TYPE_NORMAL -> NormalViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_notification_panel, parent, false)
            )
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * The header row shows fixed content and binds no data.
     */
    private fun onBindDefaultHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    private fun onBindNormalHolder2(holder: RecyclerView.ViewHolder, position: Int) {
        val normalHolder = holder as NormalViewHolder
        val notification = if (type == "RECEIVED") {
            notifications[position]
        } else {
            // Shifts past the header row, so adapter position 1 shows notifications[0].
            notifications[position - 1]
        }

        if (!TextUtils.isEmpty(notification.type)) {
            normalHolder.tvTitle.text = notification.type
            normalHolder.tvTitle.visibility = View.VISIBLE
        } else {
            normalHolder.tvTitle.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(notification.message)) {
            normalHolder.tvDescription.text = notification.message
            normalHolder.tvDescription.visibility = View.VISIBLE
        } else {
            normalHolder.tvDescription.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(notification.notificationDate)) {
            normalHolder.tvTimeAgo.text =
                DateUtils2.getDateTimeFromUtcString(notification.notificationDate, context.getString(R.string.date_format_Z_gmt),
                    context.getString(R.string.date_format_hour_minute_month_name))
            normalHolder.tvTimeAgo.visibility = View.VISIBLE
            normalHolder.ivTimeAgo.visibility = View.VISIBLE
        } else {
            normalHolder.tvTimeAgo.visibility = View.GONE
            // INVISIBLE keeps the clock icon's space in the layout while the time text is removed.
            normalHolder.ivTimeAgo.visibility = View.INVISIBLE
        }

        // A null or empty imageUrl both hide the image, so recycled rows never keep an old
        // picture.
        if (notification.imageUrl != null) {
            if (!TextUtils.isEmpty(notification.imageUrl)) {
                normalHolder.ivNotification.visibility = View.VISIBLE
                ViewUtils.setImageWithPlaceholder(normalHolder.ivNotification, notification.imageUrl, R.drawable.notification_placeholder)
            } else {
                normalHolder.ivNotification.visibility = View.GONE
            }
        } else {
            normalHolder.ivNotification.visibility = View.GONE
        }

        // The unread highlight and icon apply only to RECEIVED lists where isRead is 0; every
        // other row gets the read look.
        if (!TextUtils.isEmpty(type) && type == "RECEIVED" && notification.isRead == 0) {
            normalHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.lightblue))
            ViewUtils.setImageWithPlaceholder(normalHolder.ivLogo,notification.iconUrl, R.drawable.ic_notification_unread)

        } else {
            normalHolder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.white))
            ViewUtils.setImageWithPlaceholder(normalHolder.ivLogo,notification.iconUrl, R.drawable.ic_notification_read)

        }
        normalHolder.tvCtaText.visibility = notification.ctaText.isNotEmpty().booleanToVisibility()
        // The text is replaced only when ctaText is non-null; otherwise the view keeps its
        // recycled text, and line 122 decides whether it is shown.
        notification.ctaText?.let { normalHolder.tvCtaText.text = it }
    }

    fun clearNotification() {
        this.notifications.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends to the existing list, then rebinds every row.
     */
    fun addNotification(notificationList: ArrayList<NotificationData>) {
        this.notifications.addAll(notificationList)
        notifyDataSetChanged()
    }

    inner class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvDescription: TextView = itemView.findViewById(R.id.tv_detail)
        val tvTimeAgo: TextView = itemView.findViewById(R.id.tv_time_ago)
        val ivLogo: ImageView = itemView.findViewById(R.id.iv_notification_logo)
        val ivNotification: ImageView = itemView.findViewById(R.id.iv_notification)
        val ivTimeAgo: ImageView = itemView.findViewById(R.id.iv_time_ago)
        val tvCtaText: TextView = itemView.findViewById(R.id.tv_cta_text)

        init {
            itemView.setOnClickListener {
                // When a call-to-action is shown, only its text handles clicks and a tap elsewhere
                // on the row does nothing. NO_POSITION means the holder is no longer bound to an
                // item.
                if (adapterPosition == RecyclerView.NO_POSITION || tvCtaText.isVisible){
                    return@setOnClickListener
                }
               onItemClick2()
            }

            tvCtaText.setOnClickListener {
                if (adapterPosition==RecyclerView.NO_POSITION){
                return@setOnClickListener
                }
                onItemClick2()
            }
        }

        private fun onItemClick2()
        {
            if (type.isNotEmpty() && type == "RECEIVED") {
                notificationListListner.onItemClicked(notifications[adapterPosition])
                // Shows the row as read right away, without waiting for a rebind.
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                ivLogo.setBackgroundResource(R.drawable.shape_circle_gray_no_outline)
            } else {
                // Same one-row header offset as in binding, so position 1 opens notifications[0].
                notificationListListner.onItemClicked(notifications[adapterPosition - 1])
            }
        }
    }

    interface NotificationListListener {
        fun onItemClicked(notification: NotificationData)
    }

    inner class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
