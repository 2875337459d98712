/*
 * Inflates one template text row and hands its root, title and value views to the binding, which
 * exposes them as final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import co.varys.kagcs.R;

/** View binding for item_input: one text of a video template, its title and its value. */
public final class ItemInputBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final EditText etValue;

  public ItemInputBinding(@NonNull LinearLayout rootLayout, @NonNull TextView tvTitle, @NonNull EditText etValue) {
    this.rootLayout = rootLayout;
    this.tvTitle = tvTitle;
    this.etValue = etValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attach set to false so the parent still supplies layout params; attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.item_input, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null because addView is called on it.
      parent.addView(root);
    }
    // The row's root must be a LinearLayout for the cast to succeed, and both children are
    // searched for inside that row.
    return new ItemInputBinding((LinearLayout) root, root.findViewById(R.id.tv_title), root.findViewById(R.id.et_value));
  }
}
