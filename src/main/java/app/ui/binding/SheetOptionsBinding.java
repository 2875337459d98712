/*
 * Inflates the video options sheet and wraps each of its four action rows (WhatsApp share, share,
 * download and delete) in an ActionItemBinding. These bindings are exposed beside the LinearLayout
 * root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import co.varys.kagcs.R;

/** View binding for sheet_video_options: the four actions on one video. */
public final class SheetOptionsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ActionItemBinding whatsappShare;

  @NonNull
  public final ActionItemBinding shareVideo;

  @NonNull
  public final ActionItemBinding downloadVideo;

  @NonNull
  public final ActionItemBinding deleteVideo;

  /**
   * Public, so a caller can also assemble the binding from views it already holds.
   */
  public SheetOptionsBinding(@NonNull LinearLayout rootLayout, @NonNull ActionItemBinding whatsappShare,
      @NonNull ActionItemBinding shareVideo, @NonNull ActionItemBinding downloadVideo,
      @NonNull ActionItemBinding deleteVideo) {
    this.rootLayout = rootLayout;
    this.whatsappShare = whatsappShare;
    this.shareVideo = shareVideo;
    this.downloadVideo = downloadVideo;
    this.deleteVideo = deleteVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static SheetOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is deferred so parent supplies layout params; a true attachToParent then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.sheet_video_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Each row is found by id under the inflated root and bound in the order of the constructor's
    // parameters; the root must be a LinearLayout for the cast.
    return new SheetOptionsBinding((LinearLayout) root,
        ActionItemBinding.bind(root.findViewById(R.id.whatsapp_share)),
        ActionItemBinding.bind(root.findViewById(R.id.share_video)),
        ActionItemBinding.bind(root.findViewById(R.id.download_video)),
        ActionItemBinding.bind(root.findViewById(R.id.delete_video)));
  }
}
