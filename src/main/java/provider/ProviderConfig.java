package provider;

/**
 * Configuration a {@link app.component.factory.ComponentFactory} builder is set up from.
 */
public interface ProviderConfig {
}
