/*
 * Starts voice input through a platform window manager class reached by reflection, passing one or
 * two boolean flags depending on which startVoiceInput overload exists. The overload check runs
 * lazily on first use and its result is kept, so later calls only look up the manager instance and
 * invoke the chosen method. The call reports false when no manager instance is obtained or when
 * the invoked method does not return a Boolean.
 */
package com.android.quickstep.utils;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.Arrays;

import app.binder.Logger;
import app.binder.Reflection;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;

@StabilityInferred(parameters = 0)
public final class EssentialVoiceHelper {
    private static final String TAG = "EssentialVoiceHelper";
    private static final String NT_WINDOW_MANAGER_CLASS = "android.view.NtWindowManager";
    private static final String METHOD_NAME = "startVoiceInput";
    // Checks once whether NtWindowManager offers the two-parameter startVoiceInput overload
    private static final Lazy<Boolean> have2ParamsMethod$delegate = LazyKt.lazy(() -> {
        Reflection.Reflector ntWindowManagerClass = Reflection.forName("android.view.NtWindowManager");
        Reflection.MethodInvoker methodInvoker = ntWindowManagerClass.getMethod("startVoiceInput", new Class[]{boolean.class, boolean.class});
        // A null method from the lookup means the two-boolean overload is absent, so
        // startVoiceInput falls back to the single-boolean form.
        boolean have2ParamsMethod = methodInvoker.method() != null;
        Logger.d(TAG, "have2ParamsMethod " + have2ParamsMethod + " ");
        return have2ParamsMethod;
    });
    
    public static final EssentialVoiceHelper INSTANCE = new EssentialVoiceHelper();
    public static final int $stable = 8;

    private EssentialVoiceHelper() {
    }

    public final boolean getHave2ParamsMethod() {
        return (boolean) have2ParamsMethod$delegate.getValue();
    }

    public static final boolean startVoiceInput(boolean bVoiceGlobalButtonStart, boolean isFloatVoiceStart) {
        Reflection.Reflector ntWindowManager = Reflection.forName(NT_WINDOW_MANAGER_CLASS);
        Reflection.MethodInvoker method = ntWindowManager.getMethod("getInstance");
        // getInstance is invoked with a null receiver and no arguments, as for a static method.
        Object invoke = method.invoke(null, new Object[0]);
        boolean have2ParamsMethod = false;

        // Without a manager instance voice input cannot be started, so false is returned.
        if (invoke == null) {
            return have2ParamsMethod;
        }
    
        Pair<Class[], Object[]> params;
        boolean hasTwoParamsMethod;
        Object result;
        
        hasTwoParamsMethod = INSTANCE.getHave2ParamsMethod();
        // With the two-boolean overload isFloatVoiceStart is passed as well; otherwise it is
        // dropped and only bVoiceGlobalButtonStart reaches the method.
        if(hasTwoParamsMethod) {
            params = TuplesKt.to(
                new Class[]{boolean.class, boolean.class},
                new Object[]{bVoiceGlobalButtonStart, isFloatVoiceStart}
            );
        } else {
            params = TuplesKt.to(
                new Class[]{boolean.class},
                new Object[]{bVoiceGlobalButtonStart}
            );
        }
        Class[] parameterTypes = params.getFirst();
        Object[] parameters = params.getSecond();
        Reflection.MethodInvoker voiceInputMethod = Reflection.forInstance(invoke).getMethod(METHOD_NAME, Arrays.copyOf(parameterTypes, parameterTypes.length));
        Object[] finalParams;

        finalParams = Arrays.copyOf(parameters, parameters.length);
        result = voiceInputMethod.invoke(invoke, finalParams);
        // Any result that is not a Boolean, including null, is reported as false.
        return result instanceof Boolean ? (Boolean) result : false;
    }
}
