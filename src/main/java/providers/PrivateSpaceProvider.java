package providers;

import android.content.Context;

import com.taltato.launcher.privatespace.PrivateSpaceModel;

import inject.Provider2;
import inject.Supplier2;

/**
 * Factory that builds a {@code PrivateSpaceModel} from the supplied Context.
 */
public final class PrivateSpaceProvider implements Supplier2 {

    private final Provider2 contextProvider;

    public PrivateSpaceProvider(Provider2 contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static PrivateSpaceProvider create(Provider2 contextProvider) {
        return new PrivateSpaceProvider(contextProvider);
    }

    /**
     * Builds a new model on every call, so callers never share an instance through this method.
     */
    public static PrivateSpaceModel provide(Context context) {
        return new PrivateSpaceModel(context);
    }

    @Override
    public PrivateSpaceModel get() {
        // The Context is fetched at each call; a provider yielding a non-Context fails here with
        // ClassCastException.
        return provide((Context) contextProvider.get());
    }
}
