/*
 * Binds a help video item from an existing root. bind looks up the button by id and builds the
 * binding; if the button is absent, it throws and names the missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import co.varys.kagcs.R;

/**
 * View binding for help_video_item: a help video's button (its root takes the taps).
 */
public final class HelpVideoItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView helpVideoButton;

  private HelpVideoItemBinding(@NonNull LinearLayout rootView, @NonNull TextView helpVideoButton) {
    this.rootView = rootView;
    this.helpVideoButton = helpVideoButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException naming the first absent id.
   */
  @NonNull
  public static HelpVideoItemBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw below,
    // with id still holding the id that was not found.
    missingId: {
      id = R.id.help_video_button;
      TextView helpVideoButton = rootView.findViewById(id);
      if (helpVideoButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type fails with ClassCastException.
      return new HelpVideoItemBinding((LinearLayout) rootView, helpVideoButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
