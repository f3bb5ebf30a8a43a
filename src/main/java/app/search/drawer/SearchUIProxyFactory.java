/*
 * Builds a SearchUIProxy from a context on request. Each get() asks the provider for a context and
 * returns a new instance; newInstance serves callers that already hold a Context.
 */
package app.search.drawer;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SearchUIProxyFactory implements Factory {

    private final Provider contextProvider;

    public SearchUIProxyFactory(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public SearchUIProxy get() {
        // The cast fails at run time if the provider yields no Context.
        return newInstance((Context) contextProvider.get());
    }

    public static SearchUIProxyFactory create(Provider contextProvider) {
        return new SearchUIProxyFactory(contextProvider);
    }

    public static SearchUIProxy newInstance(Context context) {
        return new SearchUIProxy(context);
    }
}
