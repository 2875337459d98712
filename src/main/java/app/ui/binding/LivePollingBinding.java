/*
 * Binds the poll view: four views are mapped by the id table into slots 1 to 4 and cast in the
 * constructor to two text views, a radio group and a plain view. The dirty flag starts with all
 * bits set and becomes 1 when the constructor calls invalidateAll. executeBindings clears it and
 * sets no view content.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.varys.kagcs.R;

/** Data binding for live_polling_layout: a poll of the live class, its options, and its results. */
public class LivePollingBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tvPollQuestion, 1);
        sViewsWithIds.put(R.id.rgPollOptions, 2);
        sViewsWithIds.put(R.id.btnSubmitPoll, 3);
        sViewsWithIds.put(R.id.tvPollResults, 4);
    }

    @NonNull
    public final TextView tvPollQuestion;
    @NonNull
    public final RadioGroup rgPollOptions;
    @NonNull
    public final View btnSubmitPoll;
    @NonNull
    public final TextView tvPollResults;
    public long mDirtyFlags = -1L;

    public LivePollingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are needed because the highest mapped index is 4; slot 0 is not read here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public LivePollingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tvPollQuestion = (TextView) bindings[1];
        this.rgPollOptions = (RadioGroup) bindings[2];
        // btnSubmitPoll is kept as a plain View, so any view type under that id passes the cast.
        this.btnSubmitPoll = (View) bindings[3];
        this.tvPollResults = (TextView) bindings[4];

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The monitor guards the long flag, so invalidation and executeBindings never interleave
        // their writes.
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
