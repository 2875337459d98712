/*
 * Binds the room tab's participant list through a one-slot mapping with an empty id table, and the
 * constructor takes slot 0 as the list. It also holds an optional view model and a dirty flag,
 * which invalidateAll sets and executeBindings clears.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import live.session.viewmodel.RoomViewModel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.varys.kagcs.R;

/** Data binding for room_fragment (the live class's room tab): the participants list. */
public class RoomFragmentBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Left empty, so no child id is given a slot, and the mapped array has only index 0.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    @NonNull
    public final RecyclerView roomList;
    public long mDirtyFlags = -1L;

    public RoomFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    public RoomFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The array has one entry, and it must be a RecyclerView for this cast to succeed.
        this.roomList = (RecyclerView) bindings[0];
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    private RoomViewModel mViewModel;

    /**
     * Stores the reference only; getViewModel is the only reader of it in this class.
     */
    public void setViewModel(@Nullable RoomViewModel viewModel) {
        mViewModel = viewModel;
    }

    @Nullable
    public RoomViewModel getViewModel() {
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
