/*
 * Binds the live class menu: the id table puts the tab strip in slot 1 and the back button in slot
 * 2, which the constructor casts to TabLayout and TextView. It keeps an optional view model and a
 * dirty flag, which is 1 after construction and 0 after executeBindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import live.session.viewmodel.SessionMenuViewModel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.varys.kagcs.R;

/** Data binding for session_menu_fragment: the live class's menu tabs, back button and tab content. */
public class SessionMenuFragmentBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tabLayout, 1);
        // backButton is declared as a TextView, so the cast fails if the view under this id is not
        // one.
        sViewsWithIds.put(R.id.backButton, 2);
    }

    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final TextView backButton;
    public long mDirtyFlags = -1L;

    public SessionMenuFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are needed since the highest mapped index is 2; slot 0 is not read.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public SessionMenuFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tabLayout = (TabLayout) bindings[1];
        this.backButton = (TextView) bindings[2];

        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    private SessionMenuViewModel mViewModel;

    /**
     * Assigning a view model does not request a rebind; getViewModel simply returns what was last
     * set, possibly null.
     */
    public void setViewModel(@Nullable SessionMenuViewModel viewModel) {
        mViewModel = viewModel;
    }

    @Nullable
    public SessionMenuViewModel getViewModel() {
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
