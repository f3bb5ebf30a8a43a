/*
 * Builds PooledIconFactory objects from a Context and an InvariantDeviceProfile pulled from two
 * injected providers, tying each factory to the queue it returns to on recycle.
 */
package app.rennedor;

import android.content.Context;

import com.android.launcher3.InvariantDeviceProfile;

import java.util.concurrent.ConcurrentLinkedQueue;

import dagger.internal.Provider;

public final
class IconFactoryModule {
    /**
     * Both providers are untyped and are cast in createIconFactory, so they must yield a Context
     * and an InvariantDeviceProfile.
     */
    private final Provider contextProvider;
    private final Provider profileProvider;

    public IconFactoryModule(Provider contextProvider,
                             Provider profileProvider) {
        this.contextProvider = contextProvider;
        this.profileProvider = profileProvider;
    }

    /** Creates a new instance with the given providers */
    public static IconFactoryModule create(Provider contextProvider,
                                           Provider profileProvider) {
        return new IconFactoryModule(contextProvider, profileProvider);
    }

    /**
     * @see PooledIconFactory#PooledIconFactory(Context, InvariantDeviceProfile,
     * ConcurrentLinkedQueue)
     */
    public static PooledIconFactory provide(
            Context context, InvariantDeviceProfile idp,
            ConcurrentLinkedQueue<PooledIconFactory> queue
    ) {
        return new PooledIconFactory(context, idp, queue);
    }

    /**
     * @return a new PooledIconFactory built from the provided context and profile
     * @see IconFactoryCreatorProvider
     */
    public PooledIconFactory createIconFactory(ConcurrentLinkedQueue<PooledIconFactory> queue) {
        // Calls get on each provider for every factory, so each factory uses whatever context and
        // profile the providers return at that moment.
        return provide((Context) contextProvider.get(), (InvariantDeviceProfile) profileProvider.get(), queue);
    }
}
