package androidx.databinding;

/**
 * The app's binding component, as the data-binding compiler makes it: one getter per binding
 * adapter class with instance methods. This app's adapters are all static, so it has none.
 */
public interface DataBindingComponent {
}
