/*
 * A chat bubble binding. mapBindings places the views with ids into array slots 1 to 5, the
 * constructor keeps them as fields, and the setters write text straight into them. The dirty flag
 * only records whether a rebind was asked for, and executeBindings clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.varys.kagcs.R;

/** Data binding for chat_bubble: one chat message's bubble (sender, text, time) and its info button. */
public class ChatBubbleBinding extends ViewDataBinding {

    /**
     * There are no included layouts, so mapBindings gets null here.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each id maps to the array slot the constructor reads back, from messageBubble at 1 to
        // infoButton at 5.
        sViewsWithIds.put(R.id.messageBubble, 1);
        sViewsWithIds.put(R.id.tvName, 2);
        sViewsWithIds.put(R.id.tvMessage, 3);
        sViewsWithIds.put(R.id.tvTime, 4);
        sViewsWithIds.put(R.id.infoButton, 5);
    }

    @NonNull
    public final View messageBubble;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvMessage;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final View infoButton;
    /**
     * Nonzero means bindings are pending. It starts at -1 and the constructor sets it to 1.
     */
    public long mDirtyFlags = -1L;

    public ChatBubbleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the length of the bindings array, slots 0 to 5; only slots 1 to 5 are read.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public ChatBubbleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each slot follows sViewsWithIds; a view whose id is not found leaves its slot null.
        this.messageBubble = (View) bindings[1];
        this.tvName = (TextView) bindings[2];
        this.tvMessage = (TextView) bindings[3];
        this.tvTime = (TextView) bindings[4];
        this.infoButton = (View) bindings[5];

        // setRootTag links the root view to this binding before the first invalidation.
        setRootTag(root);
        invalidateAll();
    }

    public void setName(@Nullable String name) {
        // The text is set at once, not through the dirty flag, so it shows without pending
        // bindings running.
        tvName.setText(name);
    }

    public void setMessage(@Nullable String message) {
        tvMessage.setText(message);
    }

    public void setTime(@Nullable String time) {
        tvTime.setText(time);
    }

    @Override
    public void invalidateAll() {
        // The flag is written under the binding's lock, keeping it consistent with
        // hasPendingBindings.
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from invalidateAll until the next executeBindings.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Nothing is bound from data here. The setters have already written the views, so
            // running bindings only marks them done.
            mDirtyFlags = 0;
        }
    }
}
