/*
 * Builds MonoIconFactory instances from a Context and an InvariantDeviceProfile drawn from two
 * Dagger providers, plus an icon size and a queue given per call. createIconFactory reads both
 * providers and hands all four values to the static provide, which constructs a new factory each
 * time.
 */
package normevo;

import android.content.Context;

import com.android.launcher3.InvariantDeviceProfile;

import java.util.concurrent.ConcurrentLinkedQueue;

import dagger.internal.Provider;

public final class PopWindowIconsProvider {
    private final Provider contextProvider;
    private final Provider profileProvider;

    public PopWindowIconsProvider(Provider contextProvider, Provider profileProvider) {
        this.contextProvider = contextProvider;
        this.profileProvider = profileProvider;
    }

    public static PopWindowIconsProvider create(Provider contextProvider, Provider profileProvider) {
        return new PopWindowIconsProvider(contextProvider, profileProvider);
    }

    public static MonoIconFactory provide(Context context, InvariantDeviceProfile idp, int iconSize,
            ConcurrentLinkedQueue<MonoIconFactory> queue) {
        return new MonoIconFactory(context, idp, iconSize, queue);
    }

    /**
     * Both providers are read here, not in the constructor, so each factory gets what the
     * providers yield at call time. The casts require the first provider to yield a Context and
     * the second an InvariantDeviceProfile.
     */
    public MonoIconFactory createIconFactory(int iconSize, ConcurrentLinkedQueue<MonoIconFactory> queue) {
        return provide((Context) contextProvider.get(), (InvariantDeviceProfile) profileProvider.get(), iconSize, queue);
    }
}
