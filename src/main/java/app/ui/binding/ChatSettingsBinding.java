/*
 * Data-binding holder for a settings layout. The static table gives each child with an id a slot,
 * mapBindings fills a nine-slot array from the root, and the constructor passes slots one to eight
 * to the BaseSettingsBinding superclass while keeping slot zero as the ConstraintLayout root. A
 * long of dirty flags, read and written under the instance lock, records whether a rebind is
 * pending: invalidateAll sets it and requests one, and executeBindings clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.varys.kagcs.R;

import live.session.viewmodel.ChatSettingsViewModel;

public class ChatSettingsBinding extends BaseSettingsBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each slot number here is the index the constructor reads back from bindings; changing
        // one without the matching cast there puts the wrong view into a superclass field.
        sViewsWithIds.put(R.id.groupRaiseHand, 1);
        sViewsWithIds.put(R.id.textView2, 2);
        sViewsWithIds.put(R.id.textView3, 3);
        sViewsWithIds.put(R.id.view, 4);
        sViewsWithIds.put(R.id.tv3, 5);
        sViewsWithIds.put(R.id.tv4, 6);
        sViewsWithIds.put(R.id.switchHandRaise, 7);
        sViewsWithIds.put(R.id.switchRepliesChat, 8);
    }

    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    // variables
    public long mDirtyFlags = -1L;

    public ChatSettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 9 is one root slot plus the eight ids listed in the static table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public ChatSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Group) bindings[1]
                , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[7]
                , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[8]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (View) bindings[4]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();

    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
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
    public void setViewModel(@Nullable ChatSettingsViewModel viewModel) {
        // Only stores the model; it sets no dirty bit and does not call requestRebind, so
        // assigning a model alone schedules no binding pass.
        this.mViewModel = viewModel;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }

    }

}
