/*
 * Binds the video top menu layout to VideoTopMenuBaseBinding. The layout is a FrameLayout root
 * holding settings, video, mute, hand raise, end call, camera rotate, chat and screen share icons,
 * their labels, a new message count and a tutor view Group. Slots 1 to 17 come from the ID table,
 * and slot 0 is the root. The binding has no variables, so its flag logic only records that a
 * rebind is due and clears that mark when bindings execute.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.varys.kagcs.R;

public class VideoTopMenuBinding extends VideoTopMenuBaseBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    /**
     * -1 keeps hasPendingBindings true from construction until the first executeBindings.
     */
    public long mDirtyFlags = -1L;
    public final FrameLayout mboundView0;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivSettings, 1);
        sViewsWithIds.put(R.id.ivVideoStatus, 2);
        sViewsWithIds.put(R.id.tvVideoStatus, 3);
        sViewsWithIds.put(R.id.ivMuteStatus, 4);
        sViewsWithIds.put(R.id.tvMuteStatus, 5);
        sViewsWithIds.put(R.id.ivHandRaise, 6);
        sViewsWithIds.put(R.id.tvHandRaise, 7);
        sViewsWithIds.put(R.id.ivEndCall, 8);
        sViewsWithIds.put(R.id.tvEndCall, 9);
        sViewsWithIds.put(R.id.ivRotateCamera, 10);
        sViewsWithIds.put(R.id.tvRotateCamera, 11);
        sViewsWithIds.put(R.id.ivChat, 12);
        sViewsWithIds.put(R.id.tvChat, 13);
        sViewsWithIds.put(R.id.ivScreenShare, 14);
        sViewsWithIds.put(R.id.tvScreenShare, 15);
        sViewsWithIds.put(R.id.tvNewMessageCount, 16);
        sViewsWithIds.put(R.id.groupTutorView, 17);
    }

    public VideoTopMenuBinding(DataBindingComponent bindingComponent, View root) {
        // 18 slots cover the root at 0 and the table's highest slot, 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only bit 1 is set before requestRebind() is called. Nothing here tracks a variable.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    public VideoTopMenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 17, the Group, leads the argument list, followed by the icons and then the labels,
        // in the base constructor's order rather than slot order.
        super(bindingComponent, root, 0
                , (Group) bindings[17]
                , (ImageView) bindings[12]
                , (ImageView) bindings[8]
                , (ImageView) bindings[6]
                , (ImageView) bindings[4]
                , (ImageView) bindings[10]
                , (ImageView) bindings[14]
                , (ImageView) bindings[1]
                , (ImageView) bindings[2]
                , (TextView) bindings[13]
                , (TextView) bindings[9]
                , (TextView) bindings[7]
                , (TextView) bindings[5]
                , (TextView) bindings[16]
                , (TextView) bindings[11]
                , (TextView) bindings[15]
                , (TextView) bindings[3]
        );
        // The cast fails unless the layout root is a FrameLayout.
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This is the last step, so the root tag and mboundView0 are set before a rebind is
        // requested.
        invalidateAll();
    }

}
