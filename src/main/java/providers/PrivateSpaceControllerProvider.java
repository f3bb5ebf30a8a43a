package providers;

import android.content.Context;

import com.taltato.launcher.privatespace.PrivateSpaceController;

import inject.Provider2;
import inject.Supplier2;

/**
 * Factory that builds a {@code PrivateSpaceController} from the supplied Context.
 */
public final class PrivateSpaceControllerProvider implements Supplier2 {

    private final Provider2 contextProvider;

    public PrivateSpaceControllerProvider(Provider2 contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static PrivateSpaceControllerProvider create(Provider2 contextProvider) {
        return new PrivateSpaceControllerProvider(contextProvider);
    }

    /**
     * Builds a new controller on every call; nothing is cached.
     */
    public static PrivateSpaceController provide(Context context) {
        return new PrivateSpaceController(context);
    }

    @Override
    public PrivateSpaceController get() {
        // The Context is fetched at each call; a provider yielding a non-Context fails here with
        // ClassCastException.
        return provide((Context) contextProvider.get());
    }
}
