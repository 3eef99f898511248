package androidx.databinding;

/**
 * What the data-binding compiler generates for an app: the component passed to every binding. This
 * app has no instance binding adapters, so it declares nothing.
 */
public interface DataBindingComponent {
}
