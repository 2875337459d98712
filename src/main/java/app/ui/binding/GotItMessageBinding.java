/*
 * Data-binding holder over a layout with msg and gotIt children. mapBindings fills a three-slot
 * array, the root plus the two ids in the static table, and the constructor passes the views to
 * BaseGotItBinding in the order gotIt, msg, root. The dirty-flag long, updated under the instance
 * lock, tracks a pending rebind that invalidateAll raises and executeBindings clears.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.varys.kagcs.R;

public class GotItMessageBinding extends BaseGotItBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.msg, 1);
        sViewsWithIds.put(R.id.gotIt, 2);
    }

    // variables
    public long mDirtyFlags = -1L;

    public GotItMessageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public GotItMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives gotIt from slot 2 before msg from slot 1, so its parameter
        // order, not the slot order, sets the sequence here.
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (TextView) bindings[1]
                , (ConstraintLayout) bindings[0]
        );
        this.rootLayout.setTag(null);
        setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
