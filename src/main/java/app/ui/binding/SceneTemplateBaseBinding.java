/*
 * An abstract base for the app sharing card's binding, which subclasses extend. Its constructor
 * passes the component, the root and the local field count up to ViewDataBinding, and it accepts
 * any number of views after them.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of SceneTemplateBinding (layout_bottomsheet_app_sharability): the app sharing card, whose
 * views AppSharingBottomSheet looks up by id; the bound views are handed in slot order.
 */
public abstract class SceneTemplateBaseBinding extends ViewDataBinding {

    protected SceneTemplateBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, View... views) {
        super(bindingComponent, root, localFieldCount);
    }
}
