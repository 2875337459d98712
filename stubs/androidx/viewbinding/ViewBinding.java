// Stand-in for androidx.viewbinding's ViewBinding (not served here): the interface that the
// binding classes in app.ui.binding implement.
package androidx.viewbinding;

import android.view.View;

/** A class that holds the views of one layout, looked up once. */
public interface ViewBinding {

    /** The layout's root view. */
    View getRoot();
}
