package providers;

import android.content.Context;

import com.taltato.launcher.privatespace.PrivateAppRepository;

import inject.Provider2;
import inject.Supplier2;

/**
 * Factory that builds a {@link PrivateAppRepository} from the supplied Context.
 */
public final class PrivateSpaceHelperProvider implements Supplier2 {

    private final Provider2 contextProvider;

    public PrivateSpaceHelperProvider(Provider2 contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static PrivateSpaceHelperProvider create(Provider2 contextProvider) {
        return new PrivateSpaceHelperProvider(contextProvider);
    }

    /**
     * Builds a new repository on every call; nothing is cached.
     */
    public static PrivateAppRepository provide(Context context) {
        return new PrivateAppRepository(context);
    }

    @Override
    public PrivateAppRepository get() {
        // The Context is fetched at each call; a provider yielding a non-Context fails here with
        // ClassCastException.
        return provide((Context) contextProvider.get());
    }
}
