package app.search.drawer;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SearchUIProxyFactory implements Factory<SearchUIProxy> {

    private final Provider<Context> contextProvider;

    public SearchUIProxyFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public SearchUIProxy get() {
        return newInstance(contextProvider.get());
    }

    public static SearchUIProxyFactory create(Provider<Context> contextProvider) {
        return new SearchUIProxyFactory(contextProvider);
    }

    public static SearchUIProxy newInstance(Context context) {
        return new SearchUIProxy(context);
    }
}
