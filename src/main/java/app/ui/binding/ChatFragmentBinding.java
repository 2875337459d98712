/*
 * Binds the chat screen: views are mapped into an array by the id-to-slot table, the message list
 * comes from slot 1, and a nested ChatInputBarBinding wraps the inputBar subtree. A single dirty
 * flag tracks whether a rebind is pending. invalidateAll sets the flag and requests a rebind, and
 * executeBindings clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import live.session.viewmodel.ChatViewModel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import co.varys.kagcs.R;

/** Data binding for chat_fragment (the live class's chat tab): the message list and the input bar. */
public class ChatFragmentBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The constructor reads messageList from this slot, and mapBindings is sized 2 so that
        // index 1 exists in the array.
        sViewsWithIds.put(R.id.messageList, 1);
    }

    @NonNull
    public final RecyclerView messageList;
    @NonNull
    public final ChatInputBarBinding inputBar;
    public long mDirtyFlags = -1L;

    public ChatFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public ChatFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.messageList = (RecyclerView) bindings[1];
        // The input bar is looked up by id rather than taken from the array, so
        // ChatInputBarBinding maps its own input and send button inside that subtree.
        this.inputBar = new ChatInputBarBinding(bindingComponent, root.findViewById(R.id.inputBar));
        setRootTag(root);
        // Called last so both fields are set before any requested rebind can run.
        invalidateAll();
    }

    @Nullable
    private ChatViewModel mViewModel;

    /**
     * Only stores the reference; no flag is set and no rebind is requested.
     */
    public void setViewModel(@Nullable ChatViewModel viewModel) {
        mViewModel = viewModel;
    }

    @Nullable
    public ChatViewModel getViewModel() {
        return mViewModel;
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
