/*
 * Typed view holder for the activity_grow_template_category layout, whose root is a
 * ConstraintLayout. Either inflate overload creates the tree and passes it to bind. bind finds six
 * children by id in order and throws, naming the first one it cannot find, or else builds the
 * holder. getRoot then returns the same root view that was inflated.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import co.varys.kagcs.R;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class TemplateCategoryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView editSharePostText;

  @NonNull
  public final RecyclerView templatesList;

  @NonNull
  public final TextView shareTitleText;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Toolbar toolbar;

  public TemplateCategoryBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull TextView editSharePostText, @NonNull RecyclerView templatesList,
      @NonNull TextView shareTitleText, @NonNull ShimmerFrameLayout shimmerLayout,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull Toolbar toolbar) {
    this.rootLayout = rootLayout;
    this.editSharePostText = editSharePostText;
    this.templatesList = templatesList;
    this.shareTitleText = shareTitleText;
    this.shimmerLayout = shimmerLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TemplateCategoryBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in id.
    int id;
    missingId: {
      id = R.id.edit_share_post;
      TextView editSharePostText = rootView.findViewById(id);
      if (editSharePostText == null) {
        break missingId;
      }

      id = R.id.rv_templates;
      RecyclerView templatesList = rootView.findViewById(id);
      if (templatesList == null) {
        break missingId;
      }

      id = R.id.share_title;
      TextView shareTitleText = rootView.findViewById(id);
      if (shareTitleText == null) {
        break missingId;
      }

      // The id is shrimmer_layout, spelled differently from the field shimmerLayout, so a search
      // for the id by the field name will not find it.
      id = R.id.shrimmer_layout;
      ShimmerFrameLayout shimmerLayout = rootView.findViewById(id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast needs the layout root to be a
      // ConstraintLayout.
      return new TemplateCategoryBinding((ConstraintLayout) rootView, editSharePostText,
          templatesList, shareTitleText, shimmerLayout, swipeRefreshLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TemplateCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to create layout params from, so the root's
    // own layout_ attributes are not applied; use the three-argument form with a parent when those
    // matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand rather than passed to the inflater, because inflating with
    // true returns the parent instead of the layout root, and bind would then search and cast the
    // wrong view.
    View root = inflater.inflate(R.layout.activity_grow_template_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
