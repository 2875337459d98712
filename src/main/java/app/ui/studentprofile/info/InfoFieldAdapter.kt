/*
 * Renders the rows of one profile section inside a nested RecyclerView and turns taps on them into
 * InfoActionListener callbacks. onBindViewHolder picks one of two looks. When viewerRole is 2 and
 * the row type is PARENT, it shows an avatar with call, chat and more icons and has special cases
 * for empty first and second parent slots. Every other row gets a list icon plus actions for its
 * type: email, mobile, document upload or student. Most contact handlers log an AnalyticsTracker
 * event before calling the listener. Holders are recycled, so each bind first resets row
 * visibility, the mail icon and the value field's enabled state.
 */
package app.ui.studentprofile.info

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics.common.AnalyticsTracker
import app.common.util.AppConstants
import app.common.util.DateUtils2
import app.common.util.ViewUtils
import app.util.isYes
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.model.studentprofile.info.SectionFooterData
import co.varys.kagcs.R
import com.github.siyamed.shapeimageview.CircularImageView
import java.io.File

/**
 * The flags and viewerRole are read on every bind to decide which actions a row offers.
 * sectionPosition is only passed back to the listener by onUploadClick. sectionFooterData is drawn
 * under the last row only. subSections is indexed directly by position, and getItemCount reads its
 * size live.
 */
class InfoFieldAdapter(
    private val editable: Boolean,
    private val readOnly: Boolean,
    private val ownerFlow: Boolean,
    private val viewerRole: Int,
    private val sectionPosition: Int,
    private val subSections: ArrayList<InfoItemModel>,
    private val listener: InfoActionListener,
    private val sectionFooterData: SectionFooterData?,
) : RecyclerView.Adapter<InfoFieldAdapter.InfoFieldViewHolder>() {



    /**
     * Every row inflates the same item_info_field layout and viewType is ignored. The parent and
     * non-parent looks come entirely from toggling views in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoFieldViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_info_field, parent, false)
        return InfoFieldViewHolder(view)
    }

    override fun getItemCount(): Int {
        return subSections.size
    }


    /**
     * The order matters. Common resets and the value text come first, then updateActionVisibility,
     * then the footer, and last the parent or non-parent branch, which may override colours and
     * visibilities set earlier.
     */
    override fun onBindViewHolder(holder: InfoFieldViewHolder, position: Int) {
        val subSectionItem = subSections[position]

        holder.titleText.text = subSectionItem.subSectionName
        // A recycled holder may have been hidden whole by the empty second-parent case below, so
        // row visibility is restored first. The value field is disabled, so values are displayed
        // rather than typed into.
        holder.itemView.visibility = View.VISIBLE
        holder.mailIcon.visibility = View.GONE
        holder.valueField.isEnabled = false

        // An empty or null value shows a dashed placeholder in a lighter colour instead of blank
        // space.
        if (!TextUtils.isEmpty(subSectionItem.value)) {
            holder.valueField.setText(subSectionItem.value)
            holder.valueField.setTextColor(Color.parseColor("#D9000000"))
        } else {
            holder.valueField.setText("_ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _")
            holder.valueField.setTextColor(Color.parseColor("#E5E5E5"))
        }

        // Shows the upload button for DOCUMENT_UPLOAD rows and the actions layout for every other
        // type. Document rows also hide the value text just below.
        holder.updateActionVisibility(subSectionItem.type)

        if (subSectionItem.type == AppConstants.FieldType.DOCUMENT_UPLOAD.value) {
            holder.valueField.visibility = View.GONE
        } else {
            holder.valueField.visibility = View.VISIBLE
        }


        // The footer is shown only on the last row. Color.parseColor throws
        // IllegalArgumentException on a color string it cannot parse.
        if (position == itemCount - 1) {
            if (sectionFooterData != null) {
                holder.footerText.visibility = View.VISIBLE
                holder.footerText.text = sectionFooterData.text
                holder.footerText.setTextColor(Color.parseColor(sectionFooterData.textColor))
                holder.footerText.setBackgroundColor(Color.parseColor(sectionFooterData.backgroundColor))
            } else {
                holder.footerText.visibility = View.GONE
            }
        } else {
            holder.footerText.visibility = View.GONE
        }

        // This is the parent-row look. A parent with a non-empty value and isValueEditable yes
        // gets call, chat and more icons. If either condition fails, all three are hidden, because
        // the moreIcon made visible just above is turned off again.
        if (viewerRole == 2 && subSectionItem.type == AppConstants.FieldType.PARENT.value) {
            holder.moreIcon.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(subSectionItem.value) && subSectionItem.isValueEditable.isYes()) {
                holder.callIcon.visibility = View.VISIBLE
                holder.callIcon.setOnClickListener {
                    onParentCallClick(subSectionItem, holder)
                }

                holder.smsIcon.visibility = View.VISIBLE
                holder.smsIcon.setOnClickListener {
                    onParentChatClick(subSectionItem, holder)
                }
            } else {
                holder.callIcon.visibility = View.GONE
                holder.smsIcon.visibility = View.GONE
                holder.moreIcon.visibility = View.GONE
            }

            holder.moreIcon.setOnClickListener {
                onParentMoreClick(subSectionItem, holder)
            }

            // Title and value sizes are the reverse of the non-parent branch, which uses 14 for
            // the title and 16 for the value.
            holder.titleText.textSize = 16f
            holder.titleText.setTextColor(Color.parseColor("#D9000000"))
            holder.valueField.textSize = 14f
            holder.valueField.setTextColor(Color.parseColor("#90000000"))

            holder.listIcon.visibility = View.GONE
            holder.userIcon.visibility = View.VISIBLE

            // Tapping the avatar reaches onEditField only when the value is editable. The avatar
            // loader gets the row's name along with the icon URL.
            holder.userIcon.setOnClickListener { onEditValueClick(subSectionItem) }
            ViewUtils.loadImageWithName(
                holder.userIcon,
                subSectionItem.iconUrl,
                subSectionItem.subSectionName
            )

            // The first two rows act as parent slots. Row 0 with no value shows the message view,
            // and its text is set only when not readOnly. Row 1 with no value shows the add-parent
            // layout when readOnly and otherwise hides the whole row, which is why row visibility
            // is reset at the top of bind.
            if (position == 0) {

                if (!TextUtils.isEmpty(subSectionItem.value)) {
                    holder.dataLayout.visibility = View.VISIBLE
                    holder.addParentLayout.visibility = View.GONE
                    holder.messageText.visibility = View.GONE
                } else {
                    holder.dataLayout.visibility = View.GONE
                    holder.addParentLayout.visibility = View.GONE
                    holder.messageText.visibility = View.VISIBLE
                    if (!readOnly) {
                        holder.messageText.text = "No parents added."
                    }
                }

            } else if (position == 1) {
                if (!TextUtils.isEmpty(subSectionItem.value)) {
                    holder.dataLayout.visibility = View.VISIBLE
                    holder.addParentLayout.visibility = View.GONE
                    holder.messageText.visibility = View.GONE
                } else {
                    if (readOnly) {
                        holder.dataLayout.visibility = View.GONE
                        holder.messageText.visibility = View.GONE
                        holder.addParentLayout.visibility = View.VISIBLE
                    } else {
                        holder.itemView.visibility = View.GONE
                    }
                }

            }
            // The add-parent tap either opens parent editing or shows a toast, depending on
            // isValueEditable.
            holder.addParentLayout.setOnClickListener { onParentEditClick(subSectionItem, it) }

        } else {
            // For non-parent rows, the parent-only views are reset so that a holder recycled from
            // a parent row does not keep its avatar, call or chat icons, or message.
            holder.moreIcon.visibility = View.GONE
            holder.titleText.textSize = 14f
            holder.titleText.setTextColor(Color.parseColor("#90000000"))
            holder.valueField.textSize = 16f

            // The row click is attached to every non-parent row, but onStudentItemClick forwards
            // it only for STUDENT rows.
            holder.itemView.setOnClickListener {
                onStudentItemClick(subSectionItem)
            }


            holder.listIcon.visibility = View.VISIBLE
            holder.userIcon.visibility = View.GONE
            holder.callIcon.visibility = View.GONE
            holder.smsIcon.visibility = View.GONE
            holder.dataLayout.visibility = View.VISIBLE
            holder.messageText.visibility = View.GONE
            holder.addParentLayout.visibility = View.GONE

            // With no icon URL, the list icon is set INVISIBLE rather than GONE, so it still takes
            // up its space in the layout.
            val isIconAvailable = DateUtils2.isTextNotEmpty(subSectionItem.iconUrl)
            if (isIconAvailable) {
                holder.listIcon.visibility = View.VISIBLE

                ViewUtils.loadImageWithPlaceholder(
                    holder.listIcon,
                    subSectionItem.iconUrl,
                    ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_user)
                )
            } else {

                holder.listIcon.visibility = View.INVISIBLE
            }

            if (subSectionItem.type == AppConstants.FieldType.EMAIL.value) {

                // The mail icon is hidden when viewerRole is 1 and either ownerFlow is set or the
                // list is readOnly and not editable. Example: viewerRole 1, ownerFlow false,
                // readOnly true, editable false hides it, while the same with editable true shows
                // it. Any other viewerRole always shows it.
                if (viewerRole == 1 && (ownerFlow || (readOnly && !editable))) {
                    holder.mailIcon.visibility = View.GONE
                } else {
                    holder.mailIcon.visibility = View.VISIBLE
                }
                holder.mailIcon.setOnClickListener { onEmailClick(subSectionItem, holder) }
            } else if (subSectionItem.type == AppConstants.FieldType.MOBILE.value) {
                // This applies the same rule as the email icon to call and SMS together. Both were
                // already set GONE above, so only the shown case needs listeners.
                if (viewerRole == 1 && (ownerFlow || (readOnly && !editable))) {
                    holder.callIcon.visibility = View.GONE
                    holder.smsIcon.visibility = View.GONE

                } else {
                    holder.callIcon.visibility = View.VISIBLE
                    holder.callIcon.setOnClickListener { onMobileClick(subSectionItem) }

                    holder.smsIcon.visibility = View.VISIBLE
                    holder.smsIcon.setOnClickListener { onSmsClick(subSectionItem, holder) }
                }

            } else if (subSectionItem.type == AppConstants.FieldType.DOCUMENT_UPLOAD.value) {
                // check if the link is a webpage link or a file location
                val isUrl = URLUtil.isValidUrl(subSectionItem.value)
                // A value that is a valid URL or an existing local path counts as uploaded and
                // gets View File; anything else gets Upload File. A null value becomes the path
                // string null here. The button's visibility was already set by
                // updateActionVisibility.
                val isFile = File(subSectionItem.value.toString()).exists()
                if (isUrl || isFile) {
                    holder.uploadButton.text = "View File"
                    holder.uploadButton.visibility = View.VISIBLE
                } else {
                    holder.uploadButton.text = "Upload File"
                    holder.uploadButton.visibility = View.VISIBLE
                }
            } else if (subSectionItem.type == AppConstants.FieldType.STUDENT.value) {
                // Student rows swap the list icon for the circular avatar, named from the row's
                // value rather than its title.
                holder.listIcon.visibility = View.GONE
                holder.userIcon.visibility = View.VISIBLE

                ViewUtils.loadImageWithName(holder.userIcon, subSectionItem.iconUrl, subSectionItem.value)
            }
        }

    }

    /**
     * Only STUDENT rows forward the row tap to onEditField; other types ignore it.
     */
    private fun onStudentItemClick(subSectionItem: InfoItemModel) {
        if (subSectionItem.type == AppConstants.FieldType.STUDENT.value) {
            listener.onEditField(subSectionItem.id)
        }
    }

    private fun onEditValueClick(subSectionItem: InfoItemModel) {
        if (subSectionItem.isValueEditable.isYes()) {
            listener.onEditField(subSectionItem.id)
        }
    }

    /**
     * Editable rows open parent editing. Others get a short toast built from
     * R.string.faculty_access_error.
     */
    private fun onParentEditClick(subSectionItem: InfoItemModel, view: View) {
        if (subSectionItem.isValueEditable.isYes()) {
            listener.onParentEdit()
        } else {
            Toast.makeText(
                view.context,
                view.context.getString(R.string.faculty_access_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The analytics handlers share one pattern. They set an ACTION label, add subSectionId from
     * the item's sectionId only when it is not -1, add type only when it is non-empty, call
     * AnalyticsTracker.track with -1, and then call the listener.
     */
    private fun onParentMoreClick(subSectionItem: InfoItemModel, holder: InfoFieldViewHolder) {
        val bundle = HashMap<String, Any>()
        bundle["ACTION"] = "Parent More Info Clicked"
        if (subSectionItem.sectionId != -1)
            bundle["subSectionId"] = subSectionItem.sectionId
        if (!TextUtils.isEmpty(subSectionItem.type))
            bundle["type"] = subSectionItem.type.toString()
        AnalyticsTracker.track(holder.itemView.context, bundle , -1)
        listener.onParentMore(subSectionItem)
    }

    private fun onParentChatClick(subSectionItem: InfoItemModel, holder: InfoFieldViewHolder) {
        val bundle = HashMap<String, Any>()
        bundle["ACTION"] = "Parent Chat Clicked"
        if (subSectionItem.sectionId != -1)
            bundle["subSectionId"] = subSectionItem.sectionId
        if (!TextUtils.isEmpty(subSectionItem.type))
            bundle["type"] = subSectionItem.type.toString()
        AnalyticsTracker.track(holder.itemView.context, bundle , -1)
        listener.onParentChat(subSectionItem)
    }

    /**
     * Contacts the parent through the listener, using the MOBILE field type and the parent row's
     * value as the number.
     */
    private fun onParentCallClick(subSectionItem: InfoItemModel, holder: InfoFieldViewHolder) {
        val bundle = HashMap<String, Any>()
        bundle["ACTION"] = "Parent Call Clicked"
        if (subSectionItem.sectionId != -1)
            bundle["subSectionId"] = subSectionItem.sectionId
        if (!TextUtils.isEmpty(subSectionItem.type))
            bundle["type"] = subSectionItem.type.toString()
        AnalyticsTracker.track(holder.itemView.context, bundle , -1)
        listener.onContact(AppConstants.FieldType.MOBILE.value,subSectionItem.value)

    }

    /**
     * Plain mobile rows call the listener directly without logging an analytics event.
     */
    private fun onMobileClick(subSectionItem: InfoItemModel) {
        listener.onContact(AppConstants.FieldType.MOBILE.value,subSectionItem.value)

    }

    /**
     * The row's own type is passed as the contact kind. This handler is attached only to rows
     * whose type equals the EMAIL value.
     */
    private fun onEmailClick(subSectionItem: InfoItemModel, holder: InfoFieldViewHolder) {
        val bundle = HashMap<String, Any>()
        bundle["ACTION"] = "Profile Email Clicked"
        if (subSectionItem.sectionId != -1)
            bundle["subSectionId"] = subSectionItem.sectionId
        if (!TextUtils.isEmpty(subSectionItem.type))
            bundle["type"] = subSectionItem.type.toString()
        AnalyticsTracker.track(holder.itemView.context, bundle , -1)
        listener.onContact(subSectionItem.type!!,subSectionItem.value)
    }

    /**
     * Passes the listener the SMS field type together with the row's value.
     */
    private fun onSmsClick(subSectionItem: InfoItemModel, holder: InfoFieldViewHolder) {
        val bundle = HashMap<String, Any>()
        bundle["ACTION"] = "Profile Call Clicked"
        if (subSectionItem.sectionId != -1)
            bundle["subSectionId"] = subSectionItem.sectionId
        if (!TextUtils.isEmpty(subSectionItem.type))
            bundle["type"] = subSectionItem.type.toString()
        AnalyticsTracker.track(holder.itemView.context, bundle , -1)
        listener.onContact(AppConstants.FieldType.SMS.value,subSectionItem.value)

    }

    /**
     * subSectionPosition is the holder's adapterPosition at click time. It picks the item, and the
     * adapter's own sectionPosition is sent alongside it.
     */
    private fun onUploadClick(subSectionPosition: Int) {
        listener.onDocumentUpload(
            sectionPosition, subSections[subSectionPosition])
    }

    /**
     * The class is inner so that its init block can reach onUploadClick and the adapter's fields.
     * Views are looked up once per holder and reused across binds.
     */
    inner class InfoFieldViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainLayout: LinearLayoutCompat = itemView.findViewById(R.id.llMain)
        val titleText: AppCompatTextView = itemView.findViewById(R.id.title)
        val valueField: AppCompatEditText = itemView.findViewById(R.id.value)
        val listIcon: AppCompatImageView = itemView.findViewById(R.id.list_icon)
        val userIcon: CircularImageView = itemView.findViewById(R.id.user_icon)
        val callIcon: AppCompatImageView = itemView.findViewById(R.id.iv_call)
        val smsIcon: AppCompatImageView = itemView.findViewById(R.id.iv_sms)
        val mailIcon: AppCompatImageView = itemView.findViewById(R.id.iv_mail)
        val actionsLayout: LinearLayoutCompat = itemView.findViewById(R.id.llActions)
        val moreIcon: AppCompatImageView = itemView.findViewById(R.id.iv_more)

        val inputLayout: LinearLayoutCompat = itemView.findViewById(R.id.inputLayout)
        val uploadButton: AppCompatButton = itemView.findViewById(R.id.documentUploadButton)
        val dataLayout: LinearLayout = itemView.findViewById(R.id.ll_data)
        val messageText: TextView = itemView.findViewById(R.id.tv_message)
        val addParentLayout: LinearLayout = itemView.findViewById(R.id.ll_add_parent)
        val footerText: TextView = itemView.findViewById(R.id.sectionFooter)

        init {
            // Set once per holder and reads adapterPosition when tapped, so it follows the holder
            // to whatever row it is later bound to.
            uploadButton.setOnClickListener { onUploadClick(adapterPosition) }
        }

        /**
         * Hides both views and then shows one, so after each call exactly one of the upload button
         * or the actions layout is visible.
         */
        fun updateActionVisibility(type: String?) {
            actionsLayout.visibility = View.GONE
            uploadButton.visibility = View.GONE

            if (type == AppConstants.FieldType.DOCUMENT_UPLOAD.value) {
                uploadButton.visibility = View.VISIBLE
            } else {
                actionsLayout.visibility = View.VISIBLE
            }

        }
    }


}
