/*
 * Holds direct references to the views of the sheet_variable_edit layout, so callers read and wire
 * them without lookups. inflate creates the layout, attaches it only when asked, then finds each
 * child by id and passes them to the constructor; getRoot returns the LinearLayout at the top.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import co.varys.kagcs.R;

/** View binding for sheet_variable_edit: the value, its counter, save and cancel. */
public final class VariableEditBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final EditText etValue;

  @NonNull
  public final TextView tvCounter;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnCancel;

  public VariableEditBinding(@NonNull LinearLayout rootLayout, @NonNull EditText etValue, @NonNull TextView tvCounter,
      @NonNull Button btnSave, @NonNull Button btnCancel) {
    this.rootLayout = rootLayout;
    this.etValue = etValue;
    this.tvCounter = tvCounter;
    this.btnSave = btnSave;
    this.btnCancel = btnCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static VariableEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the root gets layout params that fit it; attaching is done by
    // addView below.
    View root = inflater.inflate(R.layout.sheet_variable_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The layout's root must be a LinearLayout or the cast throws; findViewById returns null for
    // an id absent from the layout.
    return new VariableEditBinding((LinearLayout) root, root.findViewById(R.id.et_value), root.findViewById(R.id.tv_counter),
        root.findViewById(R.id.btn_save), root.findViewById(R.id.btn_cancel));
  }
}
