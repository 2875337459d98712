/*
 * newInstance stores the track info and callbacks and finds the first video renderer.
 * onCreateDialog lists every track of that renderer as one choice and records the tapped row in
 * chosen. On OK, the caller reads getOverrides for each renderer to build its selection, and
 * hasContent lets it skip the dialog when there is nothing to offer. With no video renderer the
 * list is empty and every renderer keeps its default.
 */
package app.ui.offline.download;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks which quality of a video to download: the video tracks of the first period, one to pick;
 * the other renderers keep their default selection.
 */
public class DownloadSelectionDialog extends DialogFragment {

  private int titleId;
  private MappedTrackInfo trackInfo;
  private DialogInterface.OnClickListener onClick;
  private DialogInterface.OnDismissListener onDismiss;
  /**
   * Index of the first renderer of video type, or C.INDEX_UNSET when there is none.
   */
  private int videoRenderer = C.INDEX_UNSET;
  /**
   * Filled in onCreateDialog in list order, so a row's position is its index here.
   */
  private final List<DefaultTrackSelector.SelectionOverride> choices = new ArrayList<>();
  /**
   * Starts at 0, matching the row checked first, so pressing OK without a tap picks the first
   * track.
   */
  private int chosen;

  /** Whether the tracks offer anything to download (a video, audio or text track). */
  public static boolean hasContent(MappedTrackInfo trackInfo) {
    for (int i = 0; i < trackInfo.getRendererCount(); i++) {
      int type = trackInfo.getRendererType(i);
      if ((type == C.TRACK_TYPE_VIDEO || type == C.TRACK_TYPE_AUDIO || type == C.TRACK_TYPE_TEXT)
              && trackInfo.getTrackGroups(i).length > 0) {
        return true;
      }
    }
    return false;
  }

  public static DownloadSelectionDialog newInstance(int titleId, MappedTrackInfo trackInfo,
          DefaultTrackSelector.Parameters parameters, boolean allowAdaptiveSelections,
          boolean allowMultipleOverrides, DialogInterface.OnClickListener onClick,
          DialogInterface.OnDismissListener onDismiss) {
    DownloadSelectionDialog dialog = new DownloadSelectionDialog();
    dialog.titleId = titleId;
    dialog.trackInfo = trackInfo;
    dialog.onClick = onClick;
    dialog.onDismiss = onDismiss;
    // The loop stops at the first video renderer; any later ones are not offered.
    for (int i = 0; i < trackInfo.getRendererCount() && dialog.videoRenderer == C.INDEX_UNSET; i++) {
      if (trackInfo.getRendererType(i) == C.TRACK_TYPE_VIDEO) dialog.videoRenderer = i;
    }
    return dialog;
  }

  public boolean isRendererDisabled(int rendererIndex) {
    return false;
  }

  /** The picked video track for the video renderer; none (its default selection) for the others. */
  public List<DefaultTrackSelector.SelectionOverride> getOverrides(int rendererIndex) {
    // Example: with choices (0,0), (0,1) and (0,2) and the third row tapped, the video renderer
    // gets SelectionOverride(0, 2).
    return rendererIndex == videoRenderer && !choices.isEmpty()
            ? Collections.singletonList(choices.get(chosen)) : Collections.emptyList();
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    List<String> labels = new ArrayList<>();
    if (videoRenderer != C.INDEX_UNSET) {
      TrackGroupArray groups = trackInfo.getTrackGroups(videoRenderer);
      for (int g = 0; g < groups.length; g++) {
        for (int t = 0; t < groups.get(g).length; t++) {
          Format format = groups.get(g).getFormat(t);
          choices.add(new DefaultTrackSelector.SelectionOverride(g, t));
          // A track with a height is labelled like "720p"; otherwise it shows its bitrate in whole
          // kbps, so 128000 gives "128 kbps".
          labels.add(format.height > 0 ? format.height + "p" : format.bitrate / 1000 + " kbps");
        }
      }
    }
    // Cancel has no listener and only closes the dialog; OK passes the dialog to onClick.
    return new AlertDialog.Builder(requireContext())
            .setTitle(titleId)
            .setSingleChoiceItems(labels.toArray(new String[0]), 0, (d, which) -> chosen = which)
            .setPositiveButton(android.R.string.ok, onClick)
            .setNegativeButton(android.R.string.cancel, null)
            .create();
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    // Forwards every dismissal, including those after OK or Cancel, to the caller's listener when
    // one was given.
    if (onDismiss != null) onDismiss.onDismiss(dialog);
  }
}
