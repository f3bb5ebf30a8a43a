package provider;

/**
 * Source of the views a {@link app.component.factory.ComponentFactory} subcomponent wraps.
 */
public interface ViewProvider {
}
