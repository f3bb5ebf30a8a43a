/*
 * Empty WidgetProvider subclass that AnalogClockDateWeekWidget returns as its provider class.
 */
package com.taltato.widget.collection.clock;

import com.taltato.widgets.base.WidgetProvider;

public class AnalogClockDateWeekWidgetProvider extends WidgetProvider {
}
