/*
 * Binds a nullable list of card models to carousel rows. Each row shows a heading, a subheading, a
 * footer with an icon, an emblem and a status line. The status is either the card's own text or,
 * for time-series cards, worked out by comparing one snapshot of the clock with the card's start
 * and end strings, read as "yyyy-MM-dd HH:mm:ss". That status is recomputed only when a row is
 * bound, so it does not advance while the row stays on screen. Tapping the row opens the card's
 * deeplink, and tapping the date area opens the footer's deeplink.
 */
package app.cards.carousel

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DateUtils2
import app.common.util.DeeplinkHandler
import app.common.util.ResourceUtils
import app.common.util.ViewUtils
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.varys.kagcs.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * A null card list is treated as empty, so the carousel shows zero rows.
 */
class EventCarouselAdapter(
    private val mContext: Context,
    private val cards: ArrayList<CardResponseModel>?
) : RecyclerView.Adapter<EventCarouselAdapter.EventViewHolder>() {


    /**
     * Matches a 12-hour clock prefix with an optional am/pm, such as "9:05 pm" or "11:30am". Hours
     * run from 0 to 12 and minutes from 00 to 59.
     */
    private val timePattern = Pattern.compile("^(?:1[0-2]|0?[0-9]):[0-5][0-9]\\s?(?:am|pm)?")
    /**
     * Empty status string, used as the default label and as the result when no rule matches.
     */
    val blank:String="";
    private var filterLabel: String? = null
    private var position: Int = 0
    /**
     * Snapshot of "now" taken at the start of each status computation, so every comparison in one
     * call uses the same instant.
     */
    private var currentTime: Date? = null

    override fun getItemCount(): Int {
        return cards?.size ?: 0
    }

    /**
     * Chooses a status by which fields exist. If both an end date and an end time exist, it uses
     * the full end. If there is no end date but there is an end time, the end is taken on the
     * start date. If neither exists, it only checks whether the start has passed. If the start
     * date is null or empty, the result is an empty string.
     */
    private fun computeEventStatus(option: CardResponseModel): String {
        val startDate = option.startDate
        val endDate = option.endDate
        val startTime=option.startTime
        val endTime=option.endTime
        val nowTimeString=Calendar.getInstance().time
        val nowTimeFormat=SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val enDateTimeFormat1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        // Formatting and then re-parsing drops the milliseconds, so "now" has the same one-second
        // precision as the parsed card times.
        val nowDateTimeFormat= enDateTimeFormat1.parse(nowTimeFormat.format(nowTimeString))

       // Only writes a trace line to standard output; this branch does not change the status.
       if(enDateTimeFormat1.parse(nowTimeFormat.format(nowTimeString))!!.after(parseDateTime(startDate,startTime))){
           println(" 1002 true after  ")
       }else if(enDateTimeFormat1.parse(nowTimeFormat.format(nowTimeString))!!.before(parseDateTime(startDate,startTime))){
           println(" 1002 true before  ")
       }else println(" 1002 same  ")

        currentTime=   nowDateTimeFormat!!
        parseTime(SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date()))
        val date = Date()
        val timestamp = SimpleDateFormat("yyyy-MM-dd").format(date)
        DateUtils2.parseDate(timestamp, "yyyy-MM-dd")

        var status = ""

        if (!startDate.isNullOrEmpty()) {
            // Parsed with the app's own date format resource; it is used only by the branch where
            // the card has no end.
            val startDate1 = DateUtils2.getDateInstanceFromIstString(startDate, mContext.getString(R.string.date_format))
            if (!endDate.isNullOrEmpty()) {
                DateUtils2.getDateInstanceFromIstString( endDate,mContext.getString(R.string.date_format))
                // When the event starts and ends today, now strictly between the two gives
                // "Ongoing" and now before the start gives a countdown. The later end check
                // overrides both with "Completed". If now equals the start exactly, the status
                // stays empty.
                if(isToday(parseDateTime(startDate,startTime)) && isToday(parseDateTime(endDate,endTime)) ) {
                    if( currentTime!!.time > parseDateTime(startDate,startTime)!!.time  && currentTime!!.time < parseDateTime(endDate,endTime)!!.time)
                        status = "Ongoing"
                    else if( currentTime!!.time < parseDateTime(startDate,startTime)!!.time)
                        status = formatStartsIn(startTime)

                    if( currentTime!!.time > parseDateTime(endDate,endTime)!!.time)
                        status = "Completed"
                }

                else if(!isToday(parseDateTime(startDate,startTime)))
                {
                    if( currentTime!!.time < parseDateTime(startDate,startTime)!!.time)
                    {
                        status = "On "+DateUtils2.convertDateFormat(startDate, mContext.getString(R.string.date_format), mContext.getString(R.string.format_dd_MM_yyy))
                        return status
                    }else if(currentTime!!.time > parseDateTime(endDate,endTime)!!.time)
                    {
                        status="Completed"
                        return status
                    }
                    return blank
                }
                else {
                    if( currentTime!!.time > parseDateTime(startDate,startTime)!!.time && currentTime!!.time < parseDateTime(endDate,endTime)!!.time)
                        status = "Ongoing"
                    if( currentTime!!.time - parseDateTime(startDate,startTime)!!.time < 0) {
                        status = formatStartsIn(startTime)
                        return status
                    }else if( currentTime!!.time > parseDateTime(endDate,endTime)!!.time) {
                        status = "Completed"
                        return status
                    }
                }
            }

            else if (endTime != null && endTime!!.isNotEmpty() && !startDate.isNullOrEmpty() && !startTime.isNullOrEmpty() ) {

                if( isToday(parseDateTime(startDate,startTime)))
                {
                    if( currentTime!!.time > parseDateTime(startDate,startTime)!!.time ) {
                        if (currentTime!!.time < parseDateTime(startDate,endTime)!!.time)
                            status = "Ongoing"
                    }
                    else  if( currentTime!!.time - parseDateTime(startDate,endTime)!!.time < 0) {
                        status = formatStartsIn(startTime)
                    }

                    if( currentTime!!.time > parseDateTime(startDate,endTime)!!.time)
                        status = "Completed"
                }
                else
                {
                    if( currentTime!=null && currentTime!!.before(parseDateTime(startDate,startTime)!!)) {
                        status =
                            "On " + DateUtils2.convertDateFormat(
                                startDate,
                                mContext.getString(R.string.date_format),
                                mContext.getString(R.string.format_dd_MM_yyy)
                            )
                        return status
                    }else{
                            val after=currentTime?.after(parseDateTime(startDate,startTime))
                            if(after==true)
                                status="Completed"
                    }
                }

            }

            else if (endTime.isNullOrEmpty() && endDate.isNullOrEmpty()) {

                if (currentTime!!.time > parseDateTime(startDate,startTime)!!.time) {
                    status=mContext.getString(R.string.event_completed)
                } else if(currentTime!!.before(startDate1)){
                    status="On "+DateUtils2.convertDateFormat(startDate, mContext.getString(R.string.date_format), mContext.getString(R.string.format_dd_MM_yyy))
                }

                else if(isToday(parseDateTime(startDate,startTime))){
                    if(currentTime!!.time < parseDateTime(startDate,startTime)!!.time){
                        if (startTime != null) {
                            status = formatStartsIn(startTime)
                        }else{
                            status="null"
                        }
                    }
                }
            }
        }
        return status

    }

    /**
     * Joins the date and the time with a space and parses the result. Any parse failure is printed
     * and yields null. Callers force-unwrap this value, so the exception from a null result
     * reaches the catch in bind.
     */
    fun parseDateTime(date:String?, time:String?): Date?
    {
        var dateRes:Date?=null
        try {
            val enDateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            dateRes=  enDateTimeFormat.parse(date+" "+time)
        }catch (e:Exception)
        {
            e.printStackTrace()
        }
        return dateRes
    }

    /**
     * A null date is never today. Otherwise Android's DateUtils compares the date against the
     * device's current day.
     */
    fun isToday(date: Date?): Boolean {
        return if (date != null) {
            DateUtils.isToday(date.time)
        } else false

    }

    /**
     * A missing list or a null element leaves the holder with whatever it last showed.
     */
    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        cards?.get(position)?.let { option -> holder.bind(option) }
    }

    /**
     * Looks up every child view once per holder, so bind only assigns values to them.
     */
    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val heading = itemView.findViewById<TextView>(R.id.tvHeading)
        private val subHeading = itemView.findViewById<TextView>(R.id.subHeading)
        private val time = itemView.findViewById<TextView>(R.id.tvTime)
        private val status = itemView.findViewById<TextView>(R.id.tvStatus)
        private val emblem = itemView.findViewById<TextView>(R.id.tvEmblem)
        private val footerIcon=itemView.findViewById<ImageView>(R.id.imgFootericon)
        private val menuIcon = itemView.findViewById<ImageView>(R.id.imgThreeDots)
        private val linDate=itemView.findViewById<LinearLayout>(R.id.ll_Date)
        private val llThreeDots = itemView.findViewById<LinearLayout>(R.id.ll_threedots)
        fun bind(option: CardResponseModel) {
            // Stores this holder's position on the adapter, so the adapter keeps the position of
            // the last row bound.
            this@EventCarouselAdapter.setPosition(this.position)
            // The emblem background is tinted with the card's emblem color, falling back to white
            // when that color is absent.
            val drawable = ResourceUtils.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, mContext)
            ViewUtils.setDrawableColor(
                drawable,
                emblem,
                option.emblem?.bgColor,
                "#ffffff"
            )
            emblem.background = drawable
            heading.text = option.heading
            subHeading.text = option.subHeading
            time.text = option.footer?.heading
            ViewUtils.loadImage(footerIcon,option.footer?.icon,R.drawable.ic_clock_time)
            // The three-dot area is shown only when the card has menu content.
            if (!option.threeDotMenu.isNullOrEmpty()) {
                llThreeDots.visibility = View.VISIBLE
            } else {
                llThreeDots.visibility = View.GONE
            }
            emblem.text = option.emblem?.text
            ViewUtils.setTextColor(emblem, option.emblem?.color, "#ffffff")

            var config=blank
            // The type match is case-sensitive. Any type other than "TEXT" or "TIMESERIES" leaves
            // the status empty. If the computation throws, the exception is logged and the status
            // also stays empty.
            if(option.statusType.equals("TEXT", ignoreCase = false)){
                // Set status directly as text
                if (option.statusText != null) {
                    config = option.statusText!!
                }
            }else if(option.statusType.equals("TIMESERIES", ignoreCase = false)){
                // Compute status from the event's start and end times
                try {
                    config = computeEventStatus(option)
                }catch (e:Exception){
                    ResourceUtils.logException(e)
                }

            }
            status.text = config

        }

        init {
            // The three-dot menu click does nothing here
            menuIcon.setOnClickListener { }
            // The position is read at click time rather than bind time, so a recycled holder opens
            // the card it currently shows.
            linDate.setOnClickListener { view ->
                cards?.get(adapterPosition)?.footer?.deeplink?.let { DeeplinkHandler.openDeeplink(mContext, it,null) }
            }
            itemView.setOnClickListener { view ->
                cards?.get(adapterPosition)?.deeplink?.let { DeeplinkHandler.openDeeplink(mContext, it,null) }
            }

        }
    }


    /**
     * Inflates with attachToRoot set to false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_carousel_event, parent, false)
        return EventViewHolder(view)
    }


    /**
     * Called from each bind, so it ends up holding the last position bound.
     */
    fun setPosition(position: Int) {
        this.position = position
    }


    fun setFilterLabel(filterLabel: String?) {
        this.filterLabel = filterLabel
    }

    /**
     * Gives the time of day until startTime, wrapping past midnight when the start is earlier than
     * now. For example, at 10:00:00 a start of 12:20:30 yields "starts in 2hr 20m". At 22:30:00 a
     * start of 01:15:00 adds 1h30m to midnight and then 1h15m after it, giving "starts in 2hr
     * 45m".
     */
    @SuppressLint("SimpleDateFormat")
    fun formatStartsIn(startTime: String?): String {
        val format = SimpleDateFormat("HH:mm:ss")
        val currentTime=SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())

        val start = format.parse(currentTime)
        val end = format.parse(startTime)
        var different = end.time - start.time
        if(different<0){
            // Lenient parsing reads "24:00:00" as the following midnight, which gives a full day
            // span for the wraparound sum.
            val endOfDay = format.parse("24:00:00")
            val startOfDay = format.parse("00:00:00")

            val dayTime = endOfDay.time - start.time
            val timeToNewTime = end.time - startOfDay.time

            different=dayTime+timeToNewTime
        }
        val daysInMilli = (1000 * 60 * 60 * 24).toLong()
        val hoursInMilli = (1000 * 60 * 60).toLong()
        val minutesInMilli = (1000 * 60).toLong()

        // The difference is always under one day, so the days count here is zero. Seconds are
        // dropped rather than rounded.
        val elapsedDays = different / daysInMilli
        different -= elapsedDays * daysInMilli

        val elapsedHours = different / hoursInMilli
        different -= elapsedHours * hoursInMilli

        val elapsedMinutes = different / minutesInMilli

        return "starts in $elapsedHours" + "hr " + elapsedMinutes + "m"
    }


    /**
     * Parses a time of day in HH:mm:ss format. It returns null when the text is null or malformed,
     * after printing the stack trace.
     */
    fun parseTime(timeString: String?): Date? {
        try {
            val sdf = SimpleDateFormat("HH:mm:ss")
            return sdf.parse(timeString)
        }catch (e:Exception)
        {
            e.printStackTrace()
        }
       return null
    }

}
