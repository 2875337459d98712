/*
 * Binds the list screen: inflate creates the layout and delegates to bind. bind finds the included
 * batch list, binds it with BatchListBinding, and treats the root itself as the
 * SwipeRefreshLayout. If the include is missing, bind throws and names that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.varys.kagcs.R;

/**
 * View binding for list_fragment: the pull-to-refresh root around the included batch list.
 */
public final class ListFragmentBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final BatchListBinding layoutBatch;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private ListFragmentBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull BatchListBinding layoutBatch, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.layoutBatch = layoutBatch;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred so layout params still come from parent; the addView below does the
    // attaching and so needs a non-null parent.
    View root = inflater.inflate(R.layout.list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first absent id.
   */
  @NonNull
  public static ListFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_batch;
      View layoutBatch = rootView.findViewById(id);
      if (layoutBatch == null) {
        break missingId;
      }
      // Binds the included layout's own views; any exception it throws passes up unchanged,
      // because nothing here catches it.
      BatchListBinding layoutBatchBinding = BatchListBinding.bind(layoutBatch);

      // The root and swipeRefresh are the same object, so both fields refer to one
      // SwipeRefreshLayout; a root of any other type fails the cast.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      return new ListFragmentBinding((SwipeRefreshLayout) rootView, layoutBatchBinding, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
