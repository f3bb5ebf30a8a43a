/*
 * Four-step lifecycle contract: init, start, stop and release.
 */
package app.lifecycle;

public interface Lifecycle2 {
    void init();

    void release();

    void start();

    void stop();

    abstract class LifecycleUtil {

        /**
         * The body is empty, so calling attach has no effect.
         */
        public static void attach(Lifecycle2 lifecycle) {
        }
    }
}
