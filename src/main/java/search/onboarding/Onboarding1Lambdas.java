/*
 * Holds two composable lambdas that wrap the onboarding-one text and navigation renderers, created
 * once when the class loads; only the text one is exposed through a getter.
 */
package search.onboarding;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class Onboarding1Lambdas {
    public static final Onboarding1Lambdas INSTANCE = new Onboarding1Lambdas();

    private static Function2 lambda1Content = ComposableLambdaKt.composableLambdaInstance(18465575, false, Onboarding1TextLambda.INSTANCE);

    private static Function2 lambda2Content = ComposableLambdaKt.composableLambdaInstance(-985893636, false, Onboarding1NavLambda.INSTANCE);

    public final Function2 getLambda1Content() {
        return lambda1Content;
    }
}
