/*
 * Holds typed references to every view of the login bottom sheet layout so screens reach them
 * without repeated lookups. inflate builds the layout and passes its root to bind. bind looks up
 * each child by id in a fixed order and either returns a fully populated binding or throws, so no
 * partially filled instance exists. All fields are final and set once in the private constructor,
 * which ties a binding to the one view tree it was built from.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.valmera.app.ui.common.view.SubmitButton;
import co.varys.kagcs.R;

/**
 * View binding for login_bottom_sheet: heading, input hint, country code, input field, error line,
 * submit button and terms.
 */
public final class LoginBottomSheetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headingText;

  @NonNull
  public final TextView inputHint;

  @NonNull
  public final LinearLayout countryCodeContainer;

  @NonNull
  public final TextView countryCode;

  @NonNull
  public final View countryCodeView;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final TextView tvErrorInfo;

  @NonNull
  public final SubmitButton submitButton;

  @NonNull
  public final TextView termsText;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private LoginBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull TextView headingText,
      @NonNull TextView inputHint, @NonNull LinearLayout countryCodeContainer,
      @NonNull TextView countryCode, @NonNull View countryCodeView, @NonNull EditText inputField,
      @NonNull TextView tvErrorInfo, @NonNull SubmitButton submitButton,
      @NonNull TextView termsText) {
    this.rootView = rootView;
    this.headingText = headingText;
    this.inputHint = inputHint;
    this.countryCodeContainer = countryCodeContainer;
    this.countryCode = countryCode;
    this.countryCodeView = countryCodeView;
    this.inputField = inputField;
    this.tvErrorInfo = tvErrorInfo;
    this.submitButton = submitButton;
    this.termsText = termsText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view afterwards, because LayoutInflater.inflate with
    // attach true returns the parent rather than the layout root, and bind needs the root.
    View root = inflater.inflate(R.layout.login_bottom_sheet, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first absent id.
   */
  @NonNull
  public static LoginBottomSheetBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the view that was not found.
    int id;
    missingId: {
      // The lookup order decides what the error reports: if both tv_input_hint and tv_terms are
      // absent, the message names tv_input_hint, because the block exits at the first failed
      // check.
      id = R.id.tv_heading;
      TextView headingText = rootView.findViewById(id);
      if (headingText == null) {
        break missingId;
      }

      id = R.id.tv_input_hint;
      TextView inputHint = rootView.findViewById(id);
      if (inputHint == null) {
        break missingId;
      }

      id = R.id.ll_country_code;
      LinearLayout countryCodeContainer = rootView.findViewById(id);
      if (countryCodeContainer == null) {
        break missingId;
      }

      id = R.id.tv_country_code;
      TextView countryCode = rootView.findViewById(id);
      if (countryCode == null) {
        break missingId;
      }

      id = R.id.view_country_code;
      View countryCodeView = rootView.findViewById(id);
      if (countryCodeView == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditText inputField = rootView.findViewById(id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.tv_error_info;
      TextView tvErrorInfo = rootView.findViewById(id);
      if (tvErrorInfo == null) {
        break missingId;
      }

      id = R.id.bt_submit;
      SubmitButton submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.tv_terms;
      TextView termsText = rootView.findViewById(id);
      if (termsText == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so binding a tree whose root is another type throws
      // ClassCastException even when every child id is present.
      return new LoginBottomSheetBinding((LinearLayout) rootView, headingText, inputHint,
          countryCodeContainer, countryCode, countryCodeView, inputField, tvErrorInfo,
          submitButton, termsText);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
