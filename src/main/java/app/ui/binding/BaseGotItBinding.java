package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** The views of a message with a single confirm action. */
public abstract class BaseGotItBinding extends ViewDataBinding {
    @NonNull public final TextView gotIt;
    @NonNull public final TextView msg;
    @NonNull public final ConstraintLayout rootLayout;

    protected BaseGotItBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView gotIt, TextView msg,
            ConstraintLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.gotIt = gotIt;
        this.msg = msg;
        this.rootLayout = rootLayout;
    }
}
