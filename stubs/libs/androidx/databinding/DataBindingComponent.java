// Stand-in for the DataBinding runtime (androidx.databinding:databinding-runtime, not served here): the binding-adapter component handed to bindings.
package androidx.databinding;

public interface DataBindingComponent {
}
