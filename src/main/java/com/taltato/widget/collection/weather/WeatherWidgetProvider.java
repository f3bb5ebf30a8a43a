/*
 * Empty WidgetProvider subclass that inherits all of its behaviour from WidgetProvider.
 */
package com.taltato.widget.collection.weather;

import com.taltato.widgets.base.WidgetProvider;

public class WeatherWidgetProvider extends WidgetProvider {
}
