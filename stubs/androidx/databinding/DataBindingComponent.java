// Stand-in for androidx.databinding's DataBindingComponent (not served here): what the binding
// classes are handed on creation. The app's layouts use no binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
