/*
 * Holds the root and the two child views of an action row, found once by id in bind so callers
 * avoid repeated lookups.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import co.varys.kagcs.R;

/** View binding for layout_action_item: one action of a video, its icon and its label. */
public final class ActionItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView itemText;

  public ActionItemBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView icon, @NonNull TextView itemText) {
    this.rootLayout = rootLayout;
    this.icon = icon;
    this.itemText = itemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActionItemBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout, or the cast throws. The icon and label are looked up by id
    // beneath it.
    return new ActionItemBinding((LinearLayout) rootView, rootView.findViewById(R.id.icon), rootView.findViewById(R.id.item_text));
  }
}
