package com.taltato.launcher.card;

/**
 * A provider the picker adds to the home screen, an app widget's or a card's: what
 * SurfaceHolderFactory reads from it (component, user, default and minimum span).
 */
public interface CardWidgetInfo extends SurfaceHolderFactory {
}
