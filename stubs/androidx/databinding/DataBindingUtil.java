// Stand-in for androidx.databinding's DataBindingUtil (the data-binding runtime is not served here).
// It inflates a layout and makes the binding class of that layout, found by name as described below.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;

/**
 * A layout's binding class is the class that its root view's tag names (android:tag, a simple
 * name in app.ui.binding or a full class name), or else app.ui.binding.NameBinding for the layout
 * file name_of_layout (e.g. rv_chat_layout gives RvChatLayoutBinding). The class extends
 * ViewDataBinding and has a constructor (DataBindingComponent, View).
 */
public class DataBindingUtil {

    private static final String BINDING_PACKAGE = "app.ui.binding.";

    private DataBindingUtil() {
    }

    /** Inflates layoutId (added to parent when attachToParent) and binds its root. */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(null, root, layoutId);
    }

    /** Sets activity's content to layoutId and binds its root. */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return bind(null, content.getChildAt(0), layoutId);
    }

    /** The binding of root, inflated from layoutId: the one it already has, or a new one. */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root,
            int layoutId) {
        if (root.getTag() instanceof ViewDataBinding) {
            return (T) root.getTag();
        }
        // The library asks its generated DataBinderMapper for the binding of this layout id. This
        // stub instead finds the class by name, from the root's tag or the layout file name, and
        // builds it by reflection.
        String className = namedBindingClass(root);
        if (className == null) {
            className = BINDING_PACKAGE + classNameOf(root.getResources().getResourceEntryName(layoutId));
        }
        try {
            Class<?> bindingClass = Class.forName(className, true, DataBindingUtil.class.getClassLoader());
            return (T) bindingClass.getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(bindingComponent, root);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No binding class " + className + " for layout "
                    + root.getResources().getResourceEntryName(layoutId), e);
        }
    }

    /** The binding class that a layout root's tag names, or null. */
    static String namedBindingClass(View root) {
        Object tag = root.getTag();
        if (!(tag instanceof String) || ((String) tag).isEmpty() || ((String) tag).startsWith("binding_")) {
            return null;
        }
        String name = (String) tag;
        return name.indexOf('.') >= 0 ? name : BINDING_PACKAGE + name;
    }

    /** rv_chat_layout gives RvChatLayoutBinding. */
    private static String classNameOf(String layoutName) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.append("Binding").toString();
    }
}
