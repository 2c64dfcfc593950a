// Stand-in for the data-binding compiler's generated DataBindingComponent (no artifact serves it): the app has no binding adapters, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
