/*
 * Declares the factory contract for view components: newSubcomponent builds a ViewComponent around
 * a given ViewProvider, and newBuilder starts a ViewComponentBuilder from a ProviderConfig.
 */
package app.component.factory;

import provider.ProviderConfig;
import provider.ViewProvider;

public interface ComponentFactory{

    ViewComponent newSubcomponent(ViewProvider viewProvider);
    ViewComponentBuilder newBuilder(ProviderConfig providerConfig);

}
