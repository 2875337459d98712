/*
 * Inflates the video templates screen and binds its refresh root, header, template grid and
 * included error layout. The error layout goes through GrowMessageBinding, so its error text is
 * checked at once.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import co.varys.kagcs.R;

/** View binding for fragment_video_templates: the header, the grid of template kinds and its error layout. */
public final class TemplatesFragmentBinding implements ViewBinding {
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView headerView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final GrowMessageBinding errorLayout;

  public TemplatesFragmentBinding(@NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView headerView,
      @NonNull RecyclerView recyclerView, @NonNull GrowMessageBinding errorLayout) {
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.headerView = headerView;
    this.recyclerView = recyclerView;
    this.errorLayout = errorLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return swipeRefreshLayout;
  }

  @NonNull
  public static TemplatesFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so that parent gives the layout params; a true attachToParent then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_video_templates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root must be a SwipeRefreshLayout. If the included layout lacks error_message,
    // GrowMessageBinding.bind throws NullPointerException and names it; the header and grid are
    // taken as found.
    return new TemplatesFragmentBinding((SwipeRefreshLayout) root, root.findViewById(R.id.header_view),
        root.findViewById(R.id.recycler_view), GrowMessageBinding.bind(root.findViewById(R.id.error_layout)));
  }
}
