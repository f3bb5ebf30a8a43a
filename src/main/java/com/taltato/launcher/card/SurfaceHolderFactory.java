package com.taltato.launcher.card;

import android.content.ComponentName;
import android.os.UserHandle;

/**
 * What the widget picker reads from a card provider: its component and user, and its default and
 * minimum span on the home screen grid.
 */
public interface SurfaceHolderFactory {
    ComponentName getComponentValue();

    UserHandle getUserValue();

    int getSpanXValue();

    int getSpanYValue();

    int getMinSpanXValue();

    int getMinSpanYValue();
}
