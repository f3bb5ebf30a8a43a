/*
 * Dagger factory for MonoIconFactory.RenneDor: get() takes the IconFactoryCreator its provider
 * yields and passes it to createPool, which wraps it in a new RenneDor, so each get builds a fresh
 * one.
 */
package normevo;

import dagger.internal.Provider;

public final class PopWindowRenneDorFactory implements dagger.internal.Factory {
    private final Provider provider;

    public PopWindowRenneDorFactory(Provider provider) {
        this.provider = provider;
    }

    public static PopWindowRenneDorFactory create(Provider provider) {
        return new PopWindowRenneDorFactory(provider);
    }

    public static MonoIconFactory.RenneDor createPool(MonoIconFactory.IconFactoryCreator factory) {
        return new MonoIconFactory.RenneDor(factory);
    }

    @Override
    public MonoIconFactory.RenneDor get() {
        return createPool((MonoIconFactory.IconFactoryCreator) provider.get());
    }
}
