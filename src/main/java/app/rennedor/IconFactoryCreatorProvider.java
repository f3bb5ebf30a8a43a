package app.rennedor;

import java.util.concurrent.ConcurrentLinkedQueue;

import dagger.internal.Provider;

/**
 * A {@link PooledIconFactory.IconFactoryCreator} provider implementation which delegates instance
 * creation to the factory module creator method.
 *
 * @see IconFactoryModule#createIconFactory(ConcurrentLinkedQueue)
 */
public final
class IconFactoryCreatorProvider implements PooledIconFactory.IconFactoryCreator {
    private final IconFactoryModule factory;

    IconFactoryCreatorProvider(IconFactoryModule factory) {
        this.factory = factory;
    }

    /** Wraps a new creator for the given module in a provider */
    public static Provider provide(IconFactoryModule factory) {
        return dagger.internal.InstanceFactory.create(new IconFactoryCreatorProvider(factory));
    }

    @Override
    public PooledIconFactory create(ConcurrentLinkedQueue<PooledIconFactory> queue) {
        // Every call builds a new factory bound to the given queue; it never checks that queue for
        // a free factory.
        return factory.createIconFactory(queue);
    }
}
