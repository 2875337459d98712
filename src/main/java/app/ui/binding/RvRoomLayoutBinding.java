/*
 * Binds one participant row: seven views are mapped by id into slots 1 to 7 and cast in the
 * constructor. They are the avatar, the name, the user-type badge, the status container and its
 * text, and the allow and cancel buttons. Three setters write the name, the status and the avatar
 * straight into their views, outside the dirty-flag cycle, which invalidateAll starts and
 * executeBindings ends without setting any content.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.varys.kagcs.R;

/** Data binding for rv_room_layout: a participant of the live class, their speak request and its buttons. */
public class RvRoomLayoutBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ivParticipant, 1);
        sViewsWithIds.put(R.id.tvParticipantName, 2);
        sViewsWithIds.put(R.id.userTypeBadge, 3);
        sViewsWithIds.put(R.id.statusLayout, 4);
        sViewsWithIds.put(R.id.tvStatus, 5);
        sViewsWithIds.put(R.id.allowButton, 6);
        sViewsWithIds.put(R.id.cancelButton, 7);
    }

    @NonNull
    public final ImageView ivParticipant;
    @NonNull
    public final TextView tvParticipantName;
    @NonNull
    public final View userTypeBadge;
    @NonNull
    public final View statusLayout;
    @NonNull
    public final TextView tvStatus;
    @NonNull
    public final View allowButton;
    @NonNull
    public final View cancelButton;
    public long mDirtyFlags = -1L;

    public RvRoomLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots are needed because the highest mapped index is 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public RvRoomLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.ivParticipant = (ImageView) bindings[1];
        this.tvParticipantName = (TextView) bindings[2];
        this.userTypeBadge = (View) bindings[3];
        // statusLayout, allowButton and cancelButton are kept as plain View, so any view type
        // under those ids passes the cast.
        this.statusLayout = (View) bindings[4];
        this.tvStatus = (TextView) bindings[5];
        this.allowButton = (View) bindings[6];
        this.cancelButton = (View) bindings[7];

        setRootTag(root);
        invalidateAll();
    }

    /**
     * Updates the text at once on the calling thread; it neither marks the binding dirty nor waits
     * for a rebind, so callers must be on the thread that owns the view.
     */
    public void setStatus(@Nullable String status) {
        tvStatus.setText(status);
    }

    public void setName(@Nullable String name) {
        tvParticipantName.setText(name);
    }

    /**
     * image is a drawable resource id handed to setImageResource, such as an int from R.drawable,
     * not a bitmap.
     */
    public void setImage(int image) {
        ivParticipant.setImageResource(image);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
