/*
 * Abstract data binding for the call screen's top menu; a subclass passes in the inflated views.
 * Most actions show as an icon with a text label beside it, so showing or hiding an action usually
 * means changing both views. ivSettings has no label and tvNewMessageCount has no icon.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** The views of video_top_menu_layout: the live class's menu icons, their labels and the unread count. */
public abstract class VideoTopMenuBaseBinding extends ViewDataBinding {
    /**
     * A ConstraintLayout Group: setting its visibility applies to every view it references. Do not
     * set those views' visibility one by one, because the group overrides it when the layout
     * updates.
     */
    @NonNull public final Group groupTutorView;
    @NonNull public final ImageView ivChat;
    @NonNull public final ImageView ivEndCall;
    @NonNull public final ImageView ivHandRaise;
    @NonNull public final ImageView ivMuteStatus;
    @NonNull public final ImageView ivRotateCamera;
    @NonNull public final ImageView ivScreenShare;
    @NonNull public final ImageView ivSettings;
    @NonNull public final ImageView ivVideoStatus;
    @NonNull public final TextView tvChat;
    @NonNull public final TextView tvEndCall;
    @NonNull public final TextView tvHandRaise;
    @NonNull public final TextView tvMuteStatus;
    /**
     * A plain TextView: whoever holds this binding sets the count text and its visibility.
     */
    @NonNull public final TextView tvNewMessageCount;
    @NonNull public final TextView tvRotateCamera;
    @NonNull public final TextView tvScreenShare;
    @NonNull public final TextView tvVideoStatus;

    protected VideoTopMenuBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Group groupTutorView,
            ImageView ivChat, ImageView ivEndCall, ImageView ivHandRaise, ImageView ivMuteStatus,
            ImageView ivRotateCamera, ImageView ivScreenShare, ImageView ivSettings, ImageView ivVideoStatus,
            TextView tvChat, TextView tvEndCall, TextView tvHandRaise, TextView tvMuteStatus,
            TextView tvNewMessageCount, TextView tvRotateCamera, TextView tvScreenShare, TextView tvVideoStatus) {
        // localFieldCount sizes the framework's slots for observed fields; the subclass chooses
        // it.
        super(bindingComponent, root, localFieldCount);
        this.groupTutorView = groupTutorView;
        this.ivChat = ivChat;
        this.ivEndCall = ivEndCall;
        this.ivHandRaise = ivHandRaise;
        this.ivMuteStatus = ivMuteStatus;
        this.ivRotateCamera = ivRotateCamera;
        this.ivScreenShare = ivScreenShare;
        this.ivSettings = ivSettings;
        this.ivVideoStatus = ivVideoStatus;
        this.tvChat = tvChat;
        this.tvEndCall = tvEndCall;
        this.tvHandRaise = tvHandRaise;
        this.tvMuteStatus = tvMuteStatus;
        this.tvNewMessageCount = tvNewMessageCount;
        this.tvRotateCamera = tvRotateCamera;
        this.tvScreenShare = tvScreenShare;
        this.tvVideoStatus = tvVideoStatus;
    }
}
