/*
 * Binds the chat input bar: the id table maps the text field to slot 1 and the send button to slot
 * 2, and the constructor casts those slots to their widget types. It then marks the binding dirty.
 * The dirty flag follows one cycle: invalidateAll sets it to 1 and executeBindings clears it to 0.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.varys.kagcs.R;

/** Data binding for chat_input_bar: the chat's text field and send button. */
public class ChatInputBarBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.input, 1);
        sViewsWithIds.put(R.id.sendButton, 2);
    }

    @NonNull
    public final EditText input;
    @NonNull
    public final ImageView sendButton;
    public long mDirtyFlags = -1L;

    public ChatInputBarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are needed because the table's highest index is 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public ChatInputBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.input = (EditText) bindings[1];
        this.sendButton = (ImageView) bindings[2];

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // hasPendingBindings treats any nonzero value as pending; apart from 0, 1 is the only
            // value written after construction.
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
