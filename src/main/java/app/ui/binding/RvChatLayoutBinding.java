/*
 * Binds one chat row holding three bubble layouts, layoutMine, layoutOther and layoutTeacher. Each
 * gets its own ChatBubbleBinding, built from the view found by id under root. Which bubble shows
 * is not set by this class, and the row keeps the usual dirty flag that invalidateAll sets and
 * executeBindings clears.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import co.varys.kagcs.R;

/** Data binding for rv_chat_layout: a chat row, shown as one of its three bubbles. */
public class RvChatLayoutBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The table is empty: no child id gets a slot, and the bubbles are found by id instead.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    @NonNull
    public final ChatBubbleBinding layoutMine;
    @NonNull
    public final ChatBubbleBinding layoutOther;
    @NonNull
    public final ChatBubbleBinding layoutTeacher;
    public long mDirtyFlags = -1L;

    public RvChatLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The bubbles are located with findViewById on root rather than read from this mapped
        // array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    public RvChatLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.layoutMine = new ChatBubbleBinding(bindingComponent, root.findViewById(R.id.layoutMine));
        this.layoutOther = new ChatBubbleBinding(bindingComponent, root.findViewById(R.id.layoutOther));
        this.layoutTeacher = new ChatBubbleBinding(bindingComponent, root.findViewById(R.id.layoutTeacher));
        setRootTag(root);
        // Runs after the three bubble bindings exist, so a requested rebind sees every field set.
        invalidateAll();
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
