/*
 * Builds a SearchAppDataSource for Dagger. Each get reads the context provider again and passes
 * the context to newInstance, so every call yields a new instance.
 */
package app.workspace.insert;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SearchAppDataSourceFactory implements Factory<SearchAppDataSource> {

    private final Provider<Context> contextProvider;

    public SearchAppDataSourceFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public SearchAppDataSource get() {
        return newInstance(contextProvider.get());
    }

    public static SearchAppDataSourceFactory create(Provider<Context> contextProvider) {
        return new SearchAppDataSourceFactory(contextProvider);
    }

    public static SearchAppDataSource newInstance(Context context) {
        return new SearchAppDataSource(context);
    }
}
