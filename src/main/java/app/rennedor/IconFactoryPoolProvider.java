/*
 * Supplies an IconFactoryPool built around the creator the wrapped provider yields.
 */
package app.rennedor;

import dagger.internal.Provider;

public final
class IconFactoryPoolProvider implements dagger.internal.Factory {
    private final Provider provider;

    public IconFactoryPoolProvider(Provider provider) {
        this.provider = provider;
    }

    /** Creates a new provider. */
    public static IconFactoryPoolProvider create(Provider provider) {
        return new IconFactoryPoolProvider(provider);
    }

    /** Constructs and returns a new {@link PooledIconFactory.IconFactoryPool} */
    public static PooledIconFactory.IconFactoryPool createPool(PooledIconFactory.IconFactoryCreator factory) {
        return new PooledIconFactory.IconFactoryPool(factory);
    }

    @Override
    public PooledIconFactory.IconFactoryPool get() {
        // Each call builds a new pool with its own empty queue. The cast throws ClassCastException
        // if the provider yields something other than an IconFactoryCreator.
        return createPool((PooledIconFactory.IconFactoryCreator) provider.get());
    }
}
