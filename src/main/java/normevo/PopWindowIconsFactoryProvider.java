/*
 * Adapts a PopWindowIconsProvider to MonoIconFactory.IconFactoryCreator: each create call goes
 * straight to the provider's createIconFactory with the same icon size and queue. provide wraps
 * one such adapter in a Dagger InstanceFactory, so every get on that provider returns that same
 * adapter.
 */
package normevo;

import java.util.concurrent.ConcurrentLinkedQueue;

import dagger.internal.Provider;

public final class PopWindowIconsFactoryProvider implements MonoIconFactory.IconFactoryCreator {
    private final PopWindowIconsProvider factory;

    PopWindowIconsFactoryProvider(PopWindowIconsProvider factory) {
        this.factory = factory;
    }

    public static Provider provide(PopWindowIconsProvider factory) {
        return dagger.internal.InstanceFactory.create(new PopWindowIconsFactoryProvider(factory));
    }

    @Override
    public MonoIconFactory create(int iconSize, ConcurrentLinkedQueue<MonoIconFactory> queue) {
        return factory.createIconFactory(iconSize, queue);
    }
}
