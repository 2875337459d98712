/*
 * Abstract data binding for the live session screen: it fixes the view fields and the view-model
 * slot, while a subclass supplies the constructor arguments from the inflated layout and
 * implements setViewModel. The three menus are nested bindings, so their own views are reached
 * through videoTopMenu, livePolling and videoBottomMenu, not here. Video can appear on several
 * surfaces: ExoPlayer's PlayerView, a platform VideoView and four WebRTC SurfaceViewRenderers.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ui.PlayerView;

import org.webrtc.SurfaceViewRenderer;

import live.session.viewmodel.LiveSessionViewModel;

/** The views of activity_live_session (the live class's call screen) and its three included menus. */
public abstract class VideoCallBaseBinding extends ViewDataBinding {
    @NonNull public final PlayerView exoPlayerAm;
    @NonNull public final FrameLayout frameContainer;
    @NonNull public final FragmentContainerView fragmentContainer;
    @NonNull public final VideoTopMenuBaseBinding videoTopMenu;
    @NonNull public final LivePollingBinding livePolling;
    @NonNull public final VideoBottomMenuBinding videoBottomMenu;
    @NonNull public final LinearLayout linearLayout;
    @NonNull public final LinearLayout llLoadingParent;
    @NonNull public final LinearLayout llProgressBar;
    /**
     * A SurfaceViewRenderer shows nothing until init is called on it with an EGL context, and it
     * should be released when no longer used; the same holds for pipViewRenderer, studentPIPSVR
     * and studentSVR.
     */
    @NonNull public final SurfaceViewRenderer localGLSurfaceView;
    @NonNull public final LottieAnimationView lottieAnimationView;
    @NonNull public final SurfaceViewRenderer pipViewRenderer;
    @NonNull public final ProgressBar progressBar;
    @NonNull public final Spinner spinner;
    @NonNull public final SurfaceViewRenderer studentPIPSVR;
    @NonNull public final SurfaceViewRenderer studentSVR;
    @NonNull public final TextView tvDuration;
    @NonNull public final TextView tvLoadingText;
    @NonNull public final TextView tvTextShow;
    @NonNull public final TextView tvVideoMessage;
    @NonNull public final VideoView videoView;
    /**
     * Null until setViewModel is called; the subclass reads it to evaluate the layout's binding
     * expressions.
     */
    @Nullable protected LiveSessionViewModel viewModel;

    protected VideoCallBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, PlayerView exoPlayerAm,
            FrameLayout frameContainer, FragmentContainerView fragmentContainer, VideoTopMenuBaseBinding videoTopMenu,
            LivePollingBinding livePolling, VideoBottomMenuBinding videoBottomMenu, LinearLayout linearLayout,
            LinearLayout llLoadingParent, LinearLayout llProgressBar, SurfaceViewRenderer localGLSurfaceView,
            LottieAnimationView lottieAnimationView, SurfaceViewRenderer pipViewRenderer, ProgressBar progressBar,
            Spinner spinner, SurfaceViewRenderer studentPIPSVR, SurfaceViewRenderer studentSVR, TextView tvDuration,
            TextView tvLoadingText, TextView tvTextShow, TextView tvVideoMessage, VideoView videoView) {
        // localFieldCount is how many observable fields the binding watches; the framework sizes
        // its listener slots from it.
        super(bindingComponent, root, localFieldCount);
        this.exoPlayerAm = exoPlayerAm;
        this.frameContainer = frameContainer;
        this.fragmentContainer = fragmentContainer;
        this.videoTopMenu = videoTopMenu;
        this.livePolling = livePolling;
        this.videoBottomMenu = videoBottomMenu;
        this.linearLayout = linearLayout;
        this.llLoadingParent = llLoadingParent;
        this.llProgressBar = llProgressBar;
        this.localGLSurfaceView = localGLSurfaceView;
        this.lottieAnimationView = lottieAnimationView;
        this.pipViewRenderer = pipViewRenderer;
        this.progressBar = progressBar;
        this.spinner = spinner;
        this.studentPIPSVR = studentPIPSVR;
        this.studentSVR = studentSVR;
        this.tvDuration = tvDuration;
        this.tvLoadingText = tvLoadingText;
        this.tvTextShow = tvTextShow;
        this.tvVideoMessage = tvVideoMessage;
        this.videoView = videoView;
    }

    /**
     * Implemented by the subclass, which stores the model in viewModel and refreshes the bound
     * views; null is accepted.
     */
    public abstract void setViewModel(@Nullable LiveSessionViewModel viewModel);
}
