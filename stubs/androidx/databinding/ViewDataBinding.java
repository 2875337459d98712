// Stand-in for androidx.databinding's ViewDataBinding (the data-binding runtime is not served here).
// It keeps the root view, finds a layout's views for the binding classes in app.ui.binding and
// runs their pending bindings, under the library's member names.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

/**
 * The base of the data-bound binding classes. Their layouts are plain XML: a view takes the slot
 * that the class's id table gives its id, or slot N when its tag is "binding_N"; the root is slot
 * 0. An included layout whose root's tag names its binding class (see {@link DataBindingUtil}) is
 * bound with that class, into the slots of the including view's {@link IncludedLayouts}, in order.
 */
public abstract class ViewDataBinding implements ViewBinding {

    private final View root;
    private final DataBindingComponent bindingComponent;
    private LifecycleOwner lifecycleOwner;
    private ViewDataBinding containingBinding;
    private boolean rebindPending;

    /**
     * localFieldCount is ignored here. The library sizes its array of local field observers from
     * it.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.bindingComponent = bindingComponent;
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /** Bindings with included ones override it to hand the owner on. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        // This stub only stores the owner. The library also adds an observer to the owner's
        // lifecycle and passes the new owner to the LiveData observers it already holds.
        lifecycleOwner = owner;
    }

    /** Writes the bound values into the views. */
    public void executeBindings() {
    }

    /** Whether values changed since the last executeBindings. */
    public boolean hasPendingBindings() {
        // The library declares this method abstract. This default never reports pending bindings,
        // so executePendingBindings does nothing unless a subclass overrides it.
        return false;
    }

    /** Marks every value as changed and asks for a rebind. */
    public void invalidateAll() {
    }

    /** Runs the pending bindings now, on the calling thread. */
    public void executePendingBindings() {
        if (containingBinding != null) {
            containingBinding.executePendingBindings();
        } else if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /** Runs the pending bindings on the root's next turn of the main loop (once, however often asked). */
    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (rebindPending) {
                return;
            }
            rebindPending = true;
        }
        // The library schedules the rebind on the next Choreographer frame and schedules nothing
        // while a lifecycle owner is below STARTED. This stub posts to the root view and never
        // checks the lifecycle.
        root.post(() -> {
            synchronized (this) {
                rebindPending = false;
            }
            executePendingBindings();
        });
    }

    /** Ties the root view to this binding, so that binding it again gives this one. */
    protected void setRootTag(View view) {
        // The library stores the binding under the R.id.dataBinding tag key. This stub overwrites
        // the view's plain tag instead.
        view.setTag(this);
    }

    /** Makes an included layout's binding rebind with this one. */
    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.containingBinding = this;
        }
    }

    /** Runs an included binding's pending bindings now (from its including binding's executeBindings). */
    protected static void executeBindingsOn(ViewDataBinding binding) {
        if (binding != null && binding.hasPendingBindings()) {
            binding.executeBindings();
        }
    }

    /**
     * The views of root by slot: root in 0, each view whose id viewsWithIds lists (or whose tag is
     * "binding_N") in its slot, and the bindings of included layouts in theirs.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        mapViews(bindingComponent, root, 0, bindings, includes, viewsWithIds);
        return bindings;
    }

    private static void mapViews(DataBindingComponent bindingComponent, View view, int slot,
            Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        if (slot < 0) {
            slot = slotOf(view, viewsWithIds);
            if (slot >= 0 && slot < bindings.length && bindings[slot] == null) {
                bindings[slot] = view;
            }
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        String[] includedNames = includes != null && slot >= 0 && slot < includes.layouts.length
                ? includes.layouts[slot] : null;
        int nextInclude = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The library finds an included root by its "layout/..._0" tag and matches it to an
            // include by layout name. Here, each child whose tag names a binding class fills the
            // next include slot, in child order.
            if (includedNames != null && nextInclude < includedNames.length
                    && DataBindingUtil.namedBindingClass(child) != null) {
                bindings[includes.indexes[slot][nextInclude]] = DataBindingUtil.bind(
                        bindingComponent, child, includes.layoutIds[slot][nextInclude]);
                nextInclude++;
            } else {
                mapViews(bindingComponent, child, -1, bindings, includes, viewsWithIds);
            }
        }
    }

    private static int slotOf(View view, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            return Integer.parseInt(((String) tag).substring("binding_".length()));
        }
        if (viewsWithIds != null && view.getId() != View.NO_ID) {
            return viewsWithIds.get(view.getId(), -1);
        }
        return -1;
    }

    /** The layouts that views of a binding include: for each including slot, their names, slots and ids. */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        /** The view in slot index includes these layouts, bound into these slots. */
        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
