/*
 * Supplies PrivateSpaceModel objects for dependency injection: get() reads a Context from the held
 * provider on every call and constructs a new model from it.
 */
package providers;

import android.content.Context;

import com.taltato.launcher.privatespace.PrivateSpaceModel;

import dagger.internal.Provider;
import dagger.internal.Factory;

/**
 * Factory that builds a {@code PrivateSpaceModel} from the supplied Context.
 */
public final class PrivateSpaceProvider implements Factory {

    private final Provider contextProvider;

    public PrivateSpaceProvider(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    /**
     * Only stores the provider; no Context is requested until get() runs.
     */
    public static PrivateSpaceProvider create(Provider contextProvider) {
        return new PrivateSpaceProvider(contextProvider);
    }

    public static PrivateSpaceModel provide(Context context) {
        return new PrivateSpaceModel(context);
    }

    @Override
    public PrivateSpaceModel get() {
        return provide((Context) contextProvider.get());
    }
}
