/*
 * Typed view holder for the activity_grow_video_play layout. Either inflate overload builds the
 * tree, and bind resolves nine children. Four of them, delete, download, share and whatsapp_share,
 * are wrapped in their own ActionItemBinding, so each action's inner views are reached through
 * that nested holder. Lookups run in a fixed order and stop at the first absent id, whose resource
 * name goes into the thrown exception. When all are found, the root is cast to ConstraintLayout
 * and returned with them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.varys.kagcs.R;

import com.google.android.exoplayer2.ui.PlayerView;

public final class VideoPlayBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * A Barrier draws nothing; it only shapes the constraints of the views that reference it inside
   * the ConstraintLayout.
   */
  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final ActionItemBinding deleteButton;

  @NonNull
  public final ActionItemBinding downloadButton;

  /**
   * Unlike the delete, download and share fields, this one is a plain LinearLayout rather than an
   * ActionItemBinding, so it has no nested holder.
   */
  @NonNull
  public final LinearLayout editVideoButton;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ActionItemBinding shareButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout videoOptionsLayout;

  @NonNull
  public final ActionItemBinding whatsappShareButton;

  public VideoPlayBinding(@NonNull ConstraintLayout rootLayout, @NonNull Barrier bottomBarrier,
      @NonNull ActionItemBinding deleteButton, @NonNull ActionItemBinding downloadButton,
      @NonNull LinearLayout editVideoButton, @NonNull PlayerView playerView,
      @NonNull ActionItemBinding shareButton, @NonNull Toolbar toolbar,
      @NonNull LinearLayout videoOptionsLayout,
      @NonNull ActionItemBinding whatsappShareButton) {
    this.rootLayout = rootLayout;
    this.bottomBarrier = bottomBarrier;
    this.deleteButton = deleteButton;
    this.downloadButton = downloadButton;
    this.editVideoButton = editVideoButton;
    this.playerView = playerView;
    this.shareButton = shareButton;
    this.toolbar = toolbar;
    this.videoOptionsLayout = videoOptionsLayout;
    this.whatsappShareButton = whatsappShareButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static VideoPlayBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in id.
    int id;
    missingId: {
      id = R.id.bottom_barrier;
      Barrier bottomBarrier = rootView.findViewById(id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.delete;
      View deleteView = rootView.findViewById(id);
      if (deleteView == null) {
        break missingId;
      }
      // The nested bind runs at once, before the next id is checked; if it throws, that error
      // comes out instead of a missing-view message for a later id such as download.
      ActionItemBinding deleteButton = ActionItemBinding.bind(deleteView);

      id = R.id.download;
      View downloadView = rootView.findViewById(id);
      if (downloadView == null) {
        break missingId;
      }
      ActionItemBinding downloadButton = ActionItemBinding.bind(downloadView);

      id = R.id.editVideoBtn;
      LinearLayout editVideoButton = rootView.findViewById(id);
      if (editVideoButton == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.share;
      View shareView = rootView.findViewById(id);
      if (shareView == null) {
        break missingId;
      }
      ActionItemBinding shareButton = ActionItemBinding.bind(shareView);

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.videoOptions;
      LinearLayout videoOptionsLayout = rootView.findViewById(id);
      if (videoOptionsLayout == null) {
        break missingId;
      }

      id = R.id.whatsapp_share;
      View whatsappShareView = rootView.findViewById(id);
      if (whatsappShareView == null) {
        break missingId;
      }
      ActionItemBinding whatsappShareButton = ActionItemBinding.bind(whatsappShareView);

      // Argument order must match the constructor: four arguments share the ActionItemBinding type
      // and two share the LinearLayout type, so a swapped pair would still compile.
      return new VideoPlayBinding((ConstraintLayout) rootView, bottomBarrier, deleteButton,
          downloadButton, editVideoButton, playerView, shareButton, toolbar, videoOptionsLayout,
          whatsappShareButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static VideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the returned root is detached and the caller must add
    // it, for example through setContentView(binding.getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_grow_video_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
