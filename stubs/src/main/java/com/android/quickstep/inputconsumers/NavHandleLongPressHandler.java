// Stand-in for AOSP Quickstep com.android.quickstep.inputconsumers.NavHandleLongPressHandler: what a long press on the navigation handle does; the launcher names its own subclass in a resource.
package com.android.quickstep.inputconsumers;

import android.content.Context;

import com.android.launcher3.R;
import com.android.quickstep.NavHandle;

public class NavHandleLongPressHandler {

    /** The handler the resource nav_handle_long_press_handler_class names, built with the context. */
    public static NavHandleLongPressHandler newInstance(Context context) {
        String className = context.getString(R.string.nav_handle_long_press_handler_class);
        try {
            return (NavHandleLongPressHandler) Class.forName(className)
                    .getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return new NavHandleLongPressHandler();
        }
    }

    /** What runs once the press has lasted long enough; null for nothing. */
    public Runnable getLongPressRunnable(NavHandle navHandle) {
        return null;
    }

    public void onTouchStarted(NavHandle navHandle) { }

    public void onTouchFinished(NavHandle navHandle, String reason) { }
}
