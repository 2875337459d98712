/*
 * Binds the video call screen. Its ConstraintLayout root holds video surfaces, a player, loading
 * and progress views, a fragment container, and a frame with three included layouts: the top menu,
 * live polling and the bottom menu. The static include table places those three into slots 2 to 4
 * under slot 1, and the constructor registers them as contained bindings. The lifecycle owner,
 * invalidation, execution and the pending check are each forwarded to all three included bindings,
 * so the screen counts as pending while any of them is.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LifecycleOwner;

import live.session.viewmodel.LiveSessionViewModel;

import co.varys.kagcs.R;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ui.PlayerView;

import org.webrtc.SurfaceViewRenderer;

public class VideoCallBinding extends VideoCallBaseBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1L;
    public final ConstraintLayout mboundView0;

    static {
        // 22 slots: 0 for the root, 1 for the view that hosts the includes, 2 to 4 for the
        // included bindings and 5 to 21 for the views in sViewsWithIds.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        // The first argument, 1, is the slot of the parent view that holds the includes. The
        // names, slots and layout IDs are parallel arrays, so entry i of each describes the same
        // include.
        sIncludes.setIncludes(1
                , new String[]{"video_top_menu_layout", "live_polling_layout", "video_bottom_menu_layout_new"}
                , new int[]{2, 3, 4}
                , new int[]{R.layout.video_top_menu_layout, R.layout.live_polling_layout, R.layout.video_bottom_menu_layout_new});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.video_view, 5);
        sViewsWithIds.put(R.id.linearLayout, 6);
        sViewsWithIds.put(R.id.llLoadingParent, 7);
        sViewsWithIds.put(R.id.lottieAnimationView, 8);
        sViewsWithIds.put(R.id.tvLoadingText, 9);
        sViewsWithIds.put(R.id.localGLSurfaceView, 10);
        sViewsWithIds.put(R.id.pip_view_renderer, 11);
        sViewsWithIds.put(R.id.studentSVR, 12);
        sViewsWithIds.put(R.id.studentPIPSVR, 13);
        sViewsWithIds.put(R.id.exo_player_am, 14);
        sViewsWithIds.put(R.id.spinner, 15);
        sViewsWithIds.put(R.id.tvVideoMessage, 16);
        sViewsWithIds.put(R.id.fragmentContainer, 17);
        sViewsWithIds.put(R.id.tvTextShow, 18);
        sViewsWithIds.put(R.id.tvDuration, 19);
        sViewsWithIds.put(R.id.llProgressBar, 20);
        sViewsWithIds.put(R.id.progressBar, 21);
    }

    public VideoCallBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    /**
     * The owner is applied to this binding first, then to each included binding in turn.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.videoBottomMenu.setLifecycleOwner(lifecycleOwner);
        this.livePolling.setLifecycleOwner(lifecycleOwner);
        this.videoTopMenu.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * This only stores the view model. No flag bit is set and requestRebind() is not called here.
     */
    @Override
    public void setViewModel(LiveSessionViewModel ViewModel) {
        this.viewModel = ViewModel;
    }

    /**
     * Flags are cleared under the lock before the included bindings execute. executeBindingsOn
     * runs each one's pending bindings, so a single call brings all three up to date.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(this.videoBottomMenu);
        ViewDataBinding.executeBindingsOn(this.livePolling);
        ViewDataBinding.executeBindingsOn(this.videoTopMenu);
    }

    /**
     * Returns true if this binding or any included one still has work. It checks the bottom menu,
     * then polling, then the top menu, and stops at the first that is pending.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.videoBottomMenu.hasPendingBindings()) {
            return true;
        }
        if (this.livePolling.hasPendingBindings()) {
            return true;
        }
        if (this.videoTopMenu.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16L;
        }
        // The included bindings are marked before requestRebind() is called on this one.
        this.videoBottomMenu.invalidateAll();
        this.livePolling.invalidateAll();
        this.videoTopMenu.invalidateAll();
        requestRebind();
    }

    public VideoCallBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 2, 3 and 4 arrive as binding objects, not views, because mapBindings creates
        // bindings for the included layouts.
        super(bindingComponent, root, 3
                , (PlayerView) bindings[14]
                , (FrameLayout) bindings[1]
                , (FragmentContainerView) bindings[17]
                , (VideoTopMenuBaseBinding) bindings[2]
                , (LivePollingBinding) bindings[3]
                , (VideoBottomMenuBinding) bindings[4]
                , (LinearLayout) bindings[6]
                , (LinearLayout) bindings[7]
                , (LinearLayout) bindings[20]
                , (SurfaceViewRenderer) bindings[10]
                , (LottieAnimationView) bindings[8]
                , (SurfaceViewRenderer) bindings[11]
                , (ProgressBar) bindings[21]
                , (Spinner) bindings[15]
                , (SurfaceViewRenderer) bindings[13]
                , (SurfaceViewRenderer) bindings[12]
                , (TextView) bindings[19]
                , (TextView) bindings[9]
                , (TextView) bindings[18]
                , (TextView) bindings[16]
                , (VideoView) bindings[5]
        );
        this.frameContainer.setTag(null);
        // Each included binding is registered as contained by this one after the base constructor
        // has stored it.
        setContainedBinding(this.videoTopMenu);
        setContainedBinding(this.livePolling);
        setContainedBinding(this.videoBottomMenu);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, after the included bindings are registered, so its calls to their
        // invalidateAll reach fully built objects.
        invalidateAll();
    }

}
