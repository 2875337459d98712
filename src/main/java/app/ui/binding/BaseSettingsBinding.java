/*
 * A data-binding base for the settings tab's views. The constructor stores a group, two switches,
 * four labels and a view as fields, and subclasses decide how a ChatSettingsViewModel is applied
 * through setViewModel.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

import live.session.viewmodel.ChatSettingsViewModel;

/** The views of settings_fragment (the live class's settings tab); the raise-hand group is the tutor's only. */
public abstract class BaseSettingsBinding extends ViewDataBinding {
    @NonNull public final Group restrictedSettingsLayout;
    @NonNull public final SwitchMaterial switchHandRaise;
    @NonNull public final SwitchMaterial switchRepliesChat;
    @NonNull public final TextView textView2;
    @NonNull public final TextView textView3;
    @NonNull public final TextView tv3;
    @NonNull public final TextView tv4;
    @NonNull public final View view;
    /**
     * Nullable and protected, so only subclasses read or write it.
     */
    @Nullable protected ChatSettingsViewModel mViewModel;

    protected BaseSettingsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Group groupRaiseHand,
            SwitchMaterial switchHandRaise, SwitchMaterial switchRepliesChat, TextView textView2, TextView textView3,
            TextView tv3, TextView tv4, View view) {
        super(bindingComponent, root, localFieldCount);
        // The constructor's groupRaiseHand is kept under the name restrictedSettingsLayout.
        this.restrictedSettingsLayout = groupRaiseHand;
        this.switchHandRaise = switchHandRaise;
        this.switchRepliesChat = switchRepliesChat;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.tv3 = tv3;
        this.tv4 = tv4;
        this.view = view;
    }

    /**
     * Each subclass implements it; null is an accepted argument.
     */
    public abstract void setViewModel(@Nullable ChatSettingsViewModel viewModel);
}
