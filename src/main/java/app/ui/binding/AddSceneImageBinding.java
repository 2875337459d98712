/*
 * Wraps an inflated item_add_scene_image_layout view and gives typed references to its children.
 * inflate builds the view tree and passes it to bind. bind looks up each child by id, wraps
 * root_added_image in its own AddedImageItemBinding, and returns the holder. A missing child stops
 * it with an exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.varys.kagcs.R;

public final class AddSceneImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AddedImageItemBinding addedImageBinding;

  @NonNull
  public final TextView addImageText;

  @NonNull
  public final TextView sizeText;

  public AddSceneImageBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull AddedImageItemBinding addedImageBinding, @NonNull TextView addImageText,
      @NonNull TextView sizeText) {
    this.rootLayout = rootLayout;
    this.addedImageBinding = addedImageBinding;
    this.addImageText = addImageText;
    this.sizeText = sizeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static AddSceneImageBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in id.
    int id;
    missingId: {
      id = R.id.root_added_image;
      View rootAddedImageView = rootView.findViewById(id);
      if (rootAddedImageView == null) {
        break missingId;
      }
      // The nested binding is built before tv_add_image is checked, so if that later view is
      // absent the exception names tv_add_image, not root_added_image.
      AddedImageItemBinding addedImageBinding = AddedImageItemBinding.bind(rootAddedImageView);

      id = R.id.tv_add_image;
      TextView addImageText = rootView.findViewById(id);
      if (addImageText == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView sizeText = rootView.findViewById(id);
      if (sizeText == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout; any other root type fails here
      // with a ClassCastException rather than the missing-view error.
      return new AddSceneImageBinding((ConstraintLayout) rootView, addedImageBinding, addImageText,
          sizeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static AddSceneImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added by hand only when attachToParent is true, so parent must be non-null in
    // that case or addView throws a NullPointerException; with false, a null parent is accepted.
    View root = inflater.inflate(R.layout.item_add_scene_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
