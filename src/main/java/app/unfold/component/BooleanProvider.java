/*
 * Dagger factory that supplies the module's isEnabled result as a Boolean, asking the module anew
 * on every get rather than caching it.
 */
package app.unfold.component;

import dagger.internal.Factory;

public final class BooleanProvider implements Factory<Boolean> {

    private final ProgressModule module;

    public BooleanProvider(ProgressModule module) {
        this.module = module;
    }

    public static BooleanProvider create(ProgressModule module) {
        return new BooleanProvider(module);
    }

    public static boolean isEnabled(ProgressModule module) {
        return module.isEnabled();
    }

    @Override
    public Boolean get() {
        return isEnabled(this.module);
    }
}
