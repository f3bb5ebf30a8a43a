/*
 * Represents one simulated list item described by a JSON object: it inflates the layout given by
 * "layout_id", then runs four groups of actions taken from the same JSON against the new view. A
 * small atomic state value (-1 idle, 0 ready, 1 loading, 2 loaded) lets jobs on different threads
 * claim and track an item. A cached view can be stored and handed back only while it is
 * off-window. Inflation or action failures are logged and replaced by a plain error view, so
 * callers always get a View.
 */
package app.simulation

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.binder.Logger
import app.common.ResourceIds
import app.ext.getJsonArrayOrNull
import app.ext.getOrDefault
import callback.ActionCallback
import app.actions.ActionBinder
import app.actions.ActionCallbacks
import app.actions.ActionListParser
import app.actions.ColorResourcesLoader
import app.actions.ResponsiveActionParser
import app.actions.ViewTreeAction
import app.actions.WidgetContainer
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

class SimulatedItemView(
  private val infoJson: JSONObject,
  private val actionHandler: ActionCallbacks
) {

  companion object {

  }

  /**
   * Read once at construction. A missing key gives -1, which is no valid layout resource, so
   * inflation fails and the error view is returned.
   */
  private val layoutId: Int = infoJson.getOrDefault("layout_id", -1)

  // -1 idle, 0 ready, 1 loading, 2 loaded
  private val state = AtomicInteger(-1)
  /**
   * Volatile so a view stored by one thread is seen by a reader on another.
   */
  @Volatile private var detachedView: View? = null

  fun getLayoutId() = layoutId

  fun markLoaded() {
    state.set(2)
  }

  // Claims an idle item; false when another job claimed it first.
  fun markReady() = state.compareAndSet(-1, 0)

  fun markLoading() {
    state.set(1)
  }

  fun reset() {
    detachedView = null
    state.set(-1)
  }

  /**
   * Returns the cached view only while it is not attached to a window, so a view already on screen
   * is not handed out twice. In that case it yields null but keeps the cache.
   */
  fun getDetachedView(): View? {
    return detachedView?.takeIf { !it.isAttachedToWindow }
  }

  fun setDetachedView(view: View?) {
    detachedView = view
  }

  fun isIdle() = state.get() == -1
  fun isLoaded() = state.get() == 2

  /**
   * Fallback shown in place of a failed item: a TextView with a localized message over a
   * half-transparent black background (alpha 0x7f).
   */
  private fun createErrorView(context: Context): View {
    return TextView(context).apply {
      text = context.getString(ResourceIds.getStringId("gadget_host_error_inflating"))
      setBackgroundColor(Color.argb(0x7f, 0, 0, 0))
    }
  }

  private suspend fun runActionSuspend(
    context: Context,
    view: View,
    parent: ViewGroup,
    renderer: ColorResourcesLoader?,
    clickHandler: ActionCallback,
    animController: WidgetContainer
  ) {
    ActionBinder(infoJson.getJsonArrayOrNull("action_info"), actionHandler)
      .runInView(context, view, parent, renderer, clickHandler, animController)
  }

  private suspend fun runAnimationSuspend(
    context: Context,
    view: View,
    parent: ViewGroup,
    renderer: ColorResourcesLoader?,
    clickHandler: ActionCallback,
    animController: WidgetContainer
  ) {
    ActionListParser(infoJson.getJsonArrayOrNull("anim_info"), actionHandler)
      .runInView(context, view, parent, renderer, clickHandler, animController)
  }

  private suspend fun runCustomSuspend(
    context: Context,
    view: View,
    parent: ViewGroup,
    renderer: ColorResourcesLoader?,
    clickHandler: ActionCallback,
    animController: WidgetContainer
  ) {
    ResponsiveActionParser(infoJson.getJsonArrayOrNull("custom_info"), actionHandler)
      .runInView(context, view, parent, renderer, clickHandler, animController)
  }

  private suspend fun runViewSuspend(
    context: Context,
    view: View,
    parent: ViewGroup,
    renderer: ColorResourcesLoader?,
    clickHandler: ActionCallback,
    animController: WidgetContainer
  ) {
    ViewTreeAction(infoJson.getJsonArrayOrNull("view_info"), actionHandler)
      .runInView(context, view, parent, renderer, clickHandler, animController)
  }

  /**
   * Runs the view_info, action_info, anim_info and custom_info passes strictly in that order. Each
   * call is awaited before the next starts, so later passes see the view as changed by earlier
   * ones.
   */
  suspend fun render(
    context: Context,
    view: View,
    parent: ViewGroup,
    renderer: ColorResourcesLoader?,
    clickHandler: ActionCallback,
    animController: WidgetContainer
  ) {

    runViewSuspend(context, view, parent, renderer, clickHandler, animController)
    runActionSuspend(context, view, parent, renderer, clickHandler, animController)
    runAnimationSuspend(context, view, parent, renderer, clickHandler, animController)
    runCustomSuspend(context, view, parent, renderer, clickHandler, animController)
  }

  /**
   * The inflater is cloned into the given context so resources resolve against it. attachToRoot is
   * false, so parent only supplies layout params. Unlike inflateViewAsync, no action passes run
   * here.
   */
  fun inflateView(context: Context, parent: ViewGroup): View {
    val inflater = LayoutInflater.from(parent.context).cloneInContext(context)
    val result = runCatching {
      inflater.inflate(layoutId, parent, false)
    }

    result.exceptionOrNull()?.let {
      Logger.d("Host", "SimulateItemView inflate view error", it)
    }
    return result.getOrElse {
      createErrorView(parent.context)
    }
  }

  suspend fun inflateViewAsync(
    context: Context,
    parent: ViewGroup,
    renderer: ColorResourcesLoader?,
    clickHandler: ActionCallback,
    animController: WidgetContainer
  ): View {
    val inflater = LayoutInflater.from(parent.context).cloneInContext(context)
    // Inflation and all four action passes share one runCatching. A failure in any pass discards
    // the inflated view and returns the error view.
    val result = runCatching {
      val view = inflater.inflate(layoutId, parent, false)
      render(context, view, parent, renderer, clickHandler, animController)
      view
    }

    result.exceptionOrNull()?.let {
      Logger.d("Host", "SimulateItemView inflate view error", it)
    }
    return result.getOrNull() ?: createErrorView(parent.context)
  }
}
