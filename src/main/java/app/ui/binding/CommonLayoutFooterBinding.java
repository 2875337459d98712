/*
 * Wraps an already inflated footer view. bind only keeps the given root and looks up no child
 * views, so it never throws for a missing id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * View binding for common_layout_footer: the space below a list's last row.
 */
public final class CommonLayoutFooterBinding {
  @NonNull
  private final View rootView;

  private CommonLayoutFooterBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonLayoutFooterBinding bind(@NonNull View rootView) {
    return new CommonLayoutFooterBinding(rootView);
  }
}
