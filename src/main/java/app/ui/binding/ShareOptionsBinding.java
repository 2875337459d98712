/*
 * Binds the share options layout to ShareOptionsBaseBinding: a close button, a share text, three
 * option texts and dividers under a ConstraintLayout root. mapBindings fills ten slots using the
 * ID table, with slot 0 for the root, and the three-argument constructor passes slots 1 to 9 to
 * the base class. The binding tracks no variables. invalidateAll sets the flag to 1 and requests a
 * rebind, and executeBindings clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.varys.kagcs.R;

public class ShareOptionsBinding extends ShareOptionsBaseBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts at -1, with all bits set, so hasPendingBindings is true until executeBindings first
     * runs.
     */
    public long mDirtyFlags = -1L;
    public final ConstraintLayout mboundView0;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.shareText, 1);
        sViewsWithIds.put(R.id.close_button, 2);
        sViewsWithIds.put(R.id.viewDivider, 3);
        sViewsWithIds.put(R.id.info_layout, 4);
        sViewsWithIds.put(R.id.take_pictures, 5);
        sViewsWithIds.put(R.id.viewDivider1, 6);
        sViewsWithIds.put(R.id.upload_pdfs, 7);
        sViewsWithIds.put(R.id.viewDivider2, 8);
        sViewsWithIds.put(R.id.add_images, 9);
    }

    public ShareOptionsBinding(DataBindingComponent bindingComponent, View root) {
        // 10 is the highest table slot, 9, plus the root's slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    public ShareOptionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: slot 9, add_images, comes
        // first, then the close button from slot 2.
        super(bindingComponent, root, 0
                , (TextView) bindings[9]
                , (ImageView) bindings[2]
                , (LinearLayout) bindings[4]
                , (TextView) bindings[1]
                , (TextView) bindings[5]
                , (TextView) bindings[7]
                , (View) bindings[3]
                , (View) bindings[6]
                , (View) bindings[8]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
