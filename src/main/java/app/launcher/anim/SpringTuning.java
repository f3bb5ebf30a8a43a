/*
 * Supplies spring stiffness values for the swipe-up animation. The three rect values are looked up
 * through a resource provider that is built lazily from the application, while the fast, default
 * and compact values are constants. Every getter first calls ensureInitialized, which calls
 * isDisabled and so reports state to the application reporter on each call. Because isDisabled
 * returns false, the second report inside ensureInitialized is not reached.
 */
package app.launcher.anim;

import com.android.launcher3.R;
import com.android.launcher3.util.DynamicResource;
import com.android.systemui.plugins.ResourceProvider;
import com.taltato.launcher.BaseApplication;

import kotlin.Unit;
import app.reporting.ApplicationReporter;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Spring stiffness values for the swipe-up animation. The rect values are read from the
 * dynamic resource provider, the others are fixed.
 */
public final class SpringTuning {

    public static final SpringTuning INSTANCE = new SpringTuning();

    public static final int LIMIT = 8;

    /**
     * Built on the first getProvider call, so the application must already be available at that
     * point; Kotlin's default lazy is synchronized, so the provider is created once.
     */
    private static final Lazy resourceProvider = LazyKt.lazy(() -> {
        return createResourceProvider();
    });

    private SpringTuning() {
    }

    private static final ResourceProvider createResourceProvider() {
        return DynamicResource.provider(BaseApplication.Companion.getApplication());
    }

    /**
     * Reports state on every call and returns false.
     */
    public static final boolean isDisabled() {
        ApplicationReporter.reporter.reportState(BaseApplication.Companion.getApplication());
        return false;
    }

    private final ResourceProvider getProvider() {
        return (ResourceProvider) resourceProvider.getValue();
    }

    /**
     * Always returns null; only queries the reporter when {@link #isDisabled()} is true.
     */
    private final Unit ensureInitialized() {
        if (isDisabled()) {
            ApplicationReporter.reporter.reportState(BaseApplication.Companion.getApplication());
        }
        return null;
    }

    public static final float getRectXStiffness() {
        SpringTuning inst = INSTANCE;
        inst.ensureInitialized();
        // Looks the value up through the provider on each call; this class caches only the
        // provider, not the float.
        return inst.getProvider().getFloat(R.dimen.swipe_up_rect_x_stiffness_v3);
    }

    public static final float getRectYStiffness() {
        SpringTuning inst = INSTANCE;
        inst.ensureInitialized();
        return inst.getProvider().getFloat(R.dimen.swipe_up_rect_y_stiffness_v3);
    }

    public static final float getRectScaleStiffness() {
        SpringTuning inst = INSTANCE;
        inst.ensureInitialized();
        return inst.getProvider().getFloat(R.dimen.swipe_up_rect_scale_stiffness_v3);
    }

    public static final float getFastStiffness() {
        INSTANCE.ensureInitialized();
        return ((float) 380.0);
    }

    public static final float getDefaultStiffness() {
        INSTANCE.ensureInitialized();
        return ((float) 400.0);
    }

    public static final float getCompactStiffness() {
        INSTANCE.ensureInitialized();
        return ((float) 320.0);
    }
}
