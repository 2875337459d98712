/*
 * Holds the views of the video list screen: a swipe-to-refresh root around the list, with the
 * empty-state block as its own nested binding. inflate builds the layout, attaches it only when
 * asked, and binds the children by id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import co.varys.kagcs.R;

/** View binding for fragment_video_list: the tutor's videos and the empty state shown without any. */
public final class VideoListBinding implements ViewBinding {
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView rvVideos;

  @NonNull
  public final GrowMessageBinding emptyState;

  public VideoListBinding(@NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView rvVideos,
      @NonNull GrowMessageBinding emptyState) {
    this.swipeRefresh = swipeRefresh;
    this.rvVideos = rvVideos;
    this.emptyState = emptyState;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return swipeRefresh;
  }

  @NonNull
  public static VideoListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with the parent for its layout params but left unattached; addView below does the
    // attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_video_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root must be the SwipeRefreshLayout or the cast throws; empty_state is the root of an
    // included layout, which is handed to GrowMessageBinding.
    return new VideoListBinding((SwipeRefreshLayout) root, root.findViewById(R.id.rv_videos),
        GrowMessageBinding.bind(root.findViewById(R.id.empty_state)));
  }
}
