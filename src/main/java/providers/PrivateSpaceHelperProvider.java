/*
 * Supplies PrivateAppRepository objects for dependency injection: each get() asks the held
 * provider for a Context and builds a fresh repository from it, so two calls never return the same
 * object.
 */
package providers;

import android.content.Context;

import com.taltato.launcher.privatespace.PrivateAppRepository;

import dagger.internal.Provider;
import dagger.internal.Factory;

/**
 * Factory that builds a {@link PrivateAppRepository} from the supplied Context.
 */
public final class PrivateSpaceHelperProvider implements Factory {

    private final Provider contextProvider;

    public PrivateSpaceHelperProvider(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static PrivateSpaceHelperProvider create(Provider contextProvider) {
        return new PrivateSpaceHelperProvider(contextProvider);
    }

    /**
     * Static so code that already holds a Context can build a repository without a factory.
     */
    public static PrivateAppRepository provide(Context context) {
        return new PrivateAppRepository(context);
    }

    @Override
    public PrivateAppRepository get() {
        return provide((Context) contextProvider.get());
    }
}
