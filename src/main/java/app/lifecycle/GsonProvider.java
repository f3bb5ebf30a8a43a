/*
 * Provides a single Gson instance, built on the first getGson call and returned again on later
 * calls. Kotlin's default lazy initializer is synchronized, so concurrent first calls build it
 * only once.
 */
package app.lifecycle;

import com.google.gson.Gson;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class GsonProvider {
    private static final Lazy lazyGson = LazyKt.lazy(() -> createGson());

    public static Gson getGson() {
        return (Gson) lazyGson.getValue();
    }

    private static Gson createGson() {
        return new Gson();
    }
}
