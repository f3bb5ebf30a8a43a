/*
 * Dagger factory that builds a WorkManagerHolder from the Context its provider yields. get() reads
 * the provider on each call and returns a new holder every time, while create and newInstance
 * serve code that wires the graph by hand.
 */
package launcher.extras;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WorkManagerWrapperFactory implements Factory {

    private final Provider contextProvider;

    public WorkManagerWrapperFactory(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public WorkManagerHolder get() {
        return newInstance((Context) contextProvider.get());
    }

    public static WorkManagerWrapperFactory create(Provider contextProvider) {
        return new WorkManagerWrapperFactory(contextProvider);
    }

    public static WorkManagerHolder newInstance(Context context) {
        return new WorkManagerHolder(context);
    }
}
