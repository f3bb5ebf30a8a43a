/*
 * Holds two composable lambdas, built once at class load, that wrap the onboarding-two text and
 * navigation renderers; only the text one has a getter.
 */
package search.onboarding;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class Onboarding2Lambdas {
    public static final Onboarding2Lambdas INSTANCE = new Onboarding2Lambdas();

    private static Function2 lambda1Content = ComposableLambdaKt.composableLambdaInstance(15202233, false, Onboarding2TextLambda.INSTANCE);

    private static Function2 lambda2Content = ComposableLambdaKt.composableLambdaInstance(-1196657286, false, Onboarding2NavLambda.INSTANCE);

    public final Function2 getLambda1Content() {
        return lambda1Content;
    }
}
