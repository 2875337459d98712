/*
 * Binds the Grow message layout from an existing root: bind finds the error text by id, fails at
 * once if it is absent, and casts the root to LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import co.varys.kagcs.R;

/** View binding for layout_grow_message: a message shown in place of a Grow list (its error or empty state). */
public final class GrowMessageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView errorMessage;

  public GrowMessageBinding(@NonNull LinearLayout rootLayout, @NonNull TextView errorMessage) {
    this.rootLayout = rootLayout;
    this.errorMessage = errorMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static GrowMessageBinding bind(@NonNull View rootView) {
    TextView errorMessage = rootView.findViewById(R.id.error_message);
    if (errorMessage == null) {
      // The id is named through getResourceName, a package:type/entry string, so the layout that
      // lacks it can be identified.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.error_message)));
    }
    // Throws ClassCastException if the root passed in is not a LinearLayout.
    return new GrowMessageBinding((LinearLayout) rootView, errorMessage);
  }
}
