/*
 * Supplies PrivateSpaceController objects for dependency injection: get() pulls a Context from the
 * held provider and passes it to provide(), which builds a new controller on each call, so no
 * instance is shared.
 */
package providers;

import android.content.Context;

import com.taltato.launcher.privatespace.PrivateSpaceController;

import dagger.internal.Provider;
import dagger.internal.Factory;

/**
 * Factory that builds a {@code PrivateSpaceController} from the supplied Context.
 */
public final class PrivateSpaceControllerProvider implements Factory {

    private final Provider contextProvider;

    public PrivateSpaceControllerProvider(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static PrivateSpaceControllerProvider create(Provider contextProvider) {
        return new PrivateSpaceControllerProvider(contextProvider);
    }

    public static PrivateSpaceController provide(Context context) {
        return new PrivateSpaceController(context);
    }

    @Override
    public PrivateSpaceController get() {
        // The cast throws ClassCastException if the provider yields something that is not a
        // Context.
        return provide((Context) contextProvider.get());
    }
}
