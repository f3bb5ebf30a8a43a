package app.binder;

/**
 * Feature switch holder; {@link #isEnabled2()} always reports the feature as enabled.
 */
public final class FeatureFlags2 {

    /**
     * Private constructor makes this field the only instance.
     */
    public static final FeatureFlags2 instance = new FeatureFlags2();

    private FeatureFlags2() {
    }

    /**
     * Returns a constant; no setting or stored state is consulted.
     */
    public static final boolean isEnabled2() {
        return true;
    }
}
