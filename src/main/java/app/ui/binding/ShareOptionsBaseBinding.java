/*
 * An abstract base holding the share options sheet's views. Subclasses supply each view to the
 * constructor, which stores them in final public fields after handing the component, root and
 * field count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** The views of share_options, the sheet that picks where an attachment comes from. */
public abstract class ShareOptionsBaseBinding extends ViewDataBinding {

    public final TextView addImages;
    public final ImageView closeButton;
    public final LinearLayout infoLayout;
    public final TextView shareText;
    public final TextView takePictures;
    public final TextView uploadPdfs;
    public final View viewDivider;
    public final View viewDivider1;
    public final View viewDivider2;

    /**
     * Views are matched by position, so swapping two of the same type, such as two of the dividers
     * or two of the TextViews, still compiles but stores the wrong view in each field.
     */
    protected ShareOptionsBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView addImages, ImageView closeButton, LinearLayout infoLayout, TextView shareText,
            TextView takePictures, TextView uploadPdfs, View viewDivider, View viewDivider1, View viewDivider2) {
        super(bindingComponent, root, localFieldCount);
        this.addImages = addImages;
        this.closeButton = closeButton;
        this.infoLayout = infoLayout;
        this.shareText = shareText;
        this.takePictures = takePictures;
        this.uploadPdfs = uploadPdfs;
        this.viewDivider = viewDivider;
        this.viewDivider1 = viewDivider1;
        this.viewDivider2 = viewDivider2;
    }
}
