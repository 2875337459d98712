/*
 * Holds the root, image, warning label and remove label of a picked image row, found once by id in
 * bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import co.varys.kagcs.R;

/** View binding for item_added_image: a picked scene image, its size warning and its remove button. */
public final class AddedImageItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView warningText;

  @NonNull
  public final TextView removeButton;

  /**
   * All four views are supplied by the caller, so bind is only one way to build this binding.
   */
  public AddedImageItemBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView imageView,
      @NonNull TextView warningText, @NonNull TextView removeButton) {
    this.rootLayout = rootLayout;
    this.imageView = imageView;
    this.warningText = warningText;
    this.removeButton = removeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static AddedImageItemBinding bind(@NonNull View root) {
    // The root must be a LinearLayout, or the cast throws. Each child is found by its id beneath
    // it.
    return new AddedImageItemBinding((LinearLayout) root, root.findViewById(R.id.iv_added_image),
        root.findViewById(R.id.tv_warning), root.findViewById(R.id.tv_remove));
  }
}
