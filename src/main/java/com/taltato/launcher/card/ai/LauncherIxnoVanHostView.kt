package com.taltato.launcher.card.ai

import android.content.Context
import com.taltato.launcher.card.LauncherCardWidgetHostView

/**
 * The home screen's host of an AI widget: a card whose content is the AI widget's own surface, so
 * its launches and closes take the plain (synchronous) window spring.
 */
open class LauncherIxnoVanHostView(context: Context) : LauncherCardWidgetHostView(context)
