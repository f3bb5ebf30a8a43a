/*
 * Holds one shared composable lambda wrapping ContactItemPlaceholder. Its key, -1873440807,
 * matches the key the placeholder uses for trace events. The lambda is stored statically and
 * returned by the getter.
 */
package app.preview;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletons {

    public static final ComposableSingletons INSTANCE = new ComposableSingletons();

    private static Function2 composableLambda = ComposableLambdaKt.composableLambdaInstance(-1873440807, false, ContactItemPlaceholder.INSTANCE);

    public final Function2 getComposableLambda() {
        return composableLambda;
    }
}
