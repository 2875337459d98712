/*
 * A data-binding base for the message-with-confirm layout. It stores the two labels and the root,
 * exposes the root a second time as anchor, and inflates the layout through DataBindingUtil.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.varys.kagcs.R;

/**
 * Views of layout_got_it_message: a message and its confirm action; the whole layout is the anchor
 * a tooltip shows.
 */
public abstract class BaseGotItBinding extends ViewDataBinding {

    public final TextView btnCta;
    public final TextView tvMessage;
    public final ConstraintLayout rootLayout;
    public final ConstraintLayout anchor;

    protected BaseGotItBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                               TextView btnCta, TextView tvMessage, ConstraintLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.btnCta = btnCta;
        this.tvMessage = tvMessage;
        this.rootLayout = rootLayout;
        // anchor and rootLayout refer to the same view.
        this.anchor = rootLayout;
    }

    public static BaseGotItBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller places the root itself. The
        // returned object is the binding built for this layout.
        return DataBindingUtil.inflate(inflater, R.layout.layout_got_it_message, null, false);
    }
}
