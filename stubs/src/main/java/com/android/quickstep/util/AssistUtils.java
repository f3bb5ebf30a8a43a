// Stand-in for AOSP Quickstep com.android.quickstep.util.AssistUtils: which assist invocations the launcher takes over from SystemUI, and taking them; the launcher names its own subclass in a resource.
package com.android.quickstep.util;

import android.content.Context;

import com.android.launcher3.R;

public class AssistUtils {

    /** The class the resource assist_utils_class names, built with the context. */
    public static AssistUtils newInstance(Context context) {
        String className = context.getString(R.string.assist_utils_class);
        try {
            return (AssistUtils) Class.forName(className)
                    .getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return new AssistUtils();
        }
    }

    /** Invocation types SystemUI hands to tryStartAssistOverride. */
    public int[] getSysUiAssistOverrideInvocationTypes() {
        return new int[0];
    }

    /** Returns whether the launcher started its own assistant for the invocation. */
    public boolean tryStartAssistOverride(int invocationType) {
        return false;
    }
}
