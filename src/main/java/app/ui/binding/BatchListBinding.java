/*
 * Holds typed references to views inside a layout whose root is a RelativeLayout. bind is the only
 * factory here: the caller inflates the layout and passes its root, and bind looks up twenty
 * children by id in a fixed order. It wraps the two help-video containers in their own
 * HelpVideoItemBinding and passes everything, with the cast root, to the constructor. The first
 * missing id ends the search and is reported by resource name, so dropping any one of these ids
 * from the layout makes bind throw.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import co.varys.kagcs.R;

public final class BatchListBinding implements ViewBinding {
  /**
   * The same object as the view passed to bind, already cast; getRoot returns it.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button viewStudyMaterialButton;

  @NonNull
  public final LinearLayout bannerLayout;

  @NonNull
  public final Button signUpButton;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final LinearLayout searchContainer;

  /**
   * helpVideosBinding and helpVideosCenterBinding are two separate HelpVideoItemBinding instances
   * built over different container views, ll_help_videos and ll_help_videos_center.
   */
  @NonNull
  public final HelpVideoItemBinding helpVideosBinding;

  @NonNull
  public final HelpVideoItemBinding helpVideosCenterBinding;

  @NonNull
  public final LinearLayout noBatchesLayout;

  @NonNull
  public final LinearLayout sortTypeLayout;

  @NonNull
  public final RelativeLayout orViewLayout;

  @NonNull
  public final RecyclerView batchesList;

  /**
   * This is the AndroidX SearchView, not the framework one; the generic findViewById in bind casts
   * to this class, so a different widget under search_view fails there with a ClassCastException.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView batchCountText;

  @NonNull
  public final TextView freeStudyMaterialText;

  @NonNull
  public final TextView noBatchText;

  @NonNull
  public final TextView noBatchSubTitleText;

  @NonNull
  public final TextView searchText;

  @NonNull
  public final TextView separatorText;

  @NonNull
  public final TextView signUpLabelText;

  @NonNull
  public final TextView sortTypeText;

  public BatchListBinding(@NonNull RelativeLayout rootView,
      @NonNull Button viewStudyMaterialButton, @NonNull LinearLayout bannerLayout,
      @NonNull Button signUpButton, @NonNull LinearLayout searchLayout,
      @NonNull LinearLayout searchContainer, @NonNull HelpVideoItemBinding helpVideosBinding,
      @NonNull HelpVideoItemBinding helpVideosCenterBinding,
      @NonNull LinearLayout noBatchesLayout, @NonNull LinearLayout sortTypeLayout,
      @NonNull RelativeLayout orViewLayout, @NonNull RecyclerView batchesList,
      @NonNull SearchView searchView, @NonNull TextView batchCountText,
      @NonNull TextView freeStudyMaterialText, @NonNull TextView noBatchText,
      @NonNull TextView noBatchSubTitleText, @NonNull TextView searchText,
      @NonNull TextView separatorText, @NonNull TextView signUpLabelText,
      @NonNull TextView sortTypeText) {
    this.rootView = rootView;
    this.viewStudyMaterialButton = viewStudyMaterialButton;
    this.bannerLayout = bannerLayout;
    this.signUpButton = signUpButton;
    this.searchLayout = searchLayout;
    this.searchContainer = searchContainer;
    this.helpVideosBinding = helpVideosBinding;
    this.helpVideosCenterBinding = helpVideosCenterBinding;
    this.noBatchesLayout = noBatchesLayout;
    this.sortTypeLayout = sortTypeLayout;
    this.orViewLayout = orViewLayout;
    this.batchesList = batchesList;
    this.searchView = searchView;
    this.batchCountText = batchCountText;
    this.freeStudyMaterialText = freeStudyMaterialText;
    this.noBatchText = noBatchText;
    this.noBatchSubTitleText = noBatchSubTitleText;
    this.searchText = searchText;
    this.separatorText = separatorText;
    this.signUpLabelText = signUpLabelText;
    this.sortTypeText = sortTypeText;
  }

  /**
   * The covariant return type lets callers use the RelativeLayout root without a cast, while
   * ViewBinding itself only promises a View.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BatchListBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in id.
    int id;
    missingId: {
      id = R.id.b_view_study_material;
      Button viewStudyMaterialButton = rootView.findViewById(id);
      if (viewStudyMaterialButton == null) {
        break missingId;
      }

      id = R.id.banner;
      LinearLayout bannerLayout = rootView.findViewById(id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.bt_signup;
      Button signUpButton = rootView.findViewById(id);
      if (signUpButton == null) {
        break missingId;
      }

      id = R.id.layout_search;
      LinearLayout searchLayout = rootView.findViewById(id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.layout_search_container;
      LinearLayout searchContainer = rootView.findViewById(id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.ll_help_videos;
      // The container is fetched as a plain View and wrapped at once; the nested bind runs before
      // ll_help_videos_center and the later ids are tried, so if it throws, that error surfaces
      // instead of a missing-view message for a later id.
      View helpVideosView = rootView.findViewById(id);
      if (helpVideosView == null) {
        break missingId;
      }
      HelpVideoItemBinding helpVideosBinding = HelpVideoItemBinding.bind(helpVideosView);

      id = R.id.ll_help_videos_center;
      View helpVideosCenterView = rootView.findViewById(id);
      if (helpVideosCenterView == null) {
        break missingId;
      }
      HelpVideoItemBinding helpVideosCenterBinding = HelpVideoItemBinding.bind(helpVideosCenterView);

      id = R.id.ll_no_batches;
      LinearLayout noBatchesLayout = rootView.findViewById(id);
      if (noBatchesLayout == null) {
        break missingId;
      }

      id = R.id.ll_sort_type;
      LinearLayout sortTypeLayout = rootView.findViewById(id);
      if (sortTypeLayout == null) {
        break missingId;
      }

      id = R.id.rl_or_view;
      RelativeLayout orViewLayout = rootView.findViewById(id);
      if (orViewLayout == null) {
        break missingId;
      }

      id = R.id.rv_batches;
      RecyclerView batchesList = rootView.findViewById(id);
      if (batchesList == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tv_batch_count;
      TextView batchCountText = rootView.findViewById(id);
      if (batchCountText == null) {
        break missingId;
      }

      id = R.id.tv_free_study_material;
      TextView freeStudyMaterialText = rootView.findViewById(id);
      if (freeStudyMaterialText == null) {
        break missingId;
      }

      id = R.id.tv_no_batch_text;
      TextView noBatchText = rootView.findViewById(id);
      if (noBatchText == null) {
        break missingId;
      }

      id = R.id.tv_no_batch_text_subTitle;
      TextView noBatchSubTitleText = rootView.findViewById(id);
      if (noBatchSubTitleText == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView searchText = rootView.findViewById(id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.tv_seperator;
      TextView separatorText = rootView.findViewById(id);
      if (separatorText == null) {
        break missingId;
      }

      id = R.id.tv_signUp_label1;
      TextView signUpLabelText = rootView.findViewById(id);
      if (signUpLabelText == null) {
        break missingId;
      }

      id = R.id.tv_sort_type;
      TextView sortTypeText = rootView.findViewById(id);
      if (sortTypeText == null) {
        break missingId;
      }

      // Argument order must follow the constructor exactly: the last eight arguments are all
      // TextViews and five others are LinearLayouts, so a swapped pair would still compile and put
      // views into the wrong fields.
      return new BatchListBinding((RelativeLayout) rootView, viewStudyMaterialButton, bannerLayout,
          signUpButton, searchLayout, searchContainer, helpVideosBinding, helpVideosCenterBinding,
          noBatchesLayout, sortTypeLayout, orViewLayout, batchesList, searchView, batchCountText,
          freeStudyMaterialText, noBatchText, noBatchSubTitleText, searchText, separatorText,
          signUpLabelText, sortTypeText);
    }
    // getResourceName turns the int id left by the break into a readable name for the message.
    // Example: if every view up to tv_search is found but tv_seperator is absent, id holds
    // R.id.tv_seperator when the block is left, and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
