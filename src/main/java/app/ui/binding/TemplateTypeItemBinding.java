/*
 * Typed view holder for one template_types_item_layout item: inflate creates the tree under the
 * optional parent, and bind fetches the CardView and ImageView by id, throwing with the resource
 * name of whichever is absent first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.varys.kagcs.R;

public final class TemplateTypeItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final CardView containerCard;

  @NonNull
  public final ImageView typeImage;

  /**
   * The constructor does no lookup of its own; going through bind is what ensures both references
   * come from the same root.
   */
  public TemplateTypeItemBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull CardView containerCard, @NonNull ImageView typeImage) {
    this.rootLayout = rootLayout;
    this.containerCard = containerCard;
    this.typeImage = typeImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TemplateTypeItemBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in id.
    int id;
    missingId: {
      id = R.id.cv_container;
      CardView containerCard = rootView.findViewById(id);
      if (containerCard == null) {
        break missingId;
      }

      id = R.id.iv_template_type;
      ImageView typeImage = rootView.findViewById(id);
      if (typeImage == null) {
        break missingId;
      }

      // Each call returns a new holder, so binding the same root twice gives two objects over the
      // same views.
      return new TemplateTypeItemBinding((ConstraintLayout) rootView, containerCard, typeImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TemplateTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the three-argument inflate exists here, so callers always supply the parent and attach
    // flag; a null parent is valid only with attachToParent false.
    View root = inflater.inflate(R.layout.template_types_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
