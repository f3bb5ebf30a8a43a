/*
 * Applies a JSON description of changes to a ViewPager2 found under a root view. applyToView looks
 * up the target view and hands it to processKeys, which walks every prop key: "adapter_data"
 * builds a SimulatedRecyclerAdapter, while other pager keys set the current page, replace or
 * insert items, or play a fake drag. When the adapter is infinite, logical indexes are shifted by
 * alignToCycle so they land at a far-off position that keeps the same item. Any key not handled
 * here goes to applyProperty.
 */
package app.simulation

import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import callback.ActionCallback
import app.actions.ActionCallbacks
import app.actions.ColorResourcesLoader
import app.actions.WidgetContainer
import app.ext.animateFakeDrag
import app.ext.getJsonArrayOrNull
import app.ext.getJsonObjectOrNull
import app.ext.getOrDefault
import app.ext.getOrNull
import app.text.FullTexts
import org.json.JSONArray
import org.json.JSONObject

class PagerAction(props: JSONObject?, private val actionHandler: ActionCallbacks) : LayoutAnimationProperties(props) {

    /**
     * Returns an empty list when the key is absent. Array entries may be JSON objects or JSON
     * strings; any other entry is dropped by filterNotNull, so result indexes can differ from
     * array indexes. A string that is not valid JSON makes JSONObject throw.
     */
    private fun getActionList(props: JSONObject, key: String): List<SimulatedItemView> {
        val actions = props.getJsonArrayOrNull(key) ?: return emptyList()
        val actionList = (0 until actions.length()).map {
            when (val action = actions.getOrNull(it)) {
                is JSONObject -> SimulatedItemView(action, actionHandler)
                is String -> SimulatedItemView(JSONObject(action), actionHandler)
                else -> null
            }
        }
        return actionList.filterNotNull()
    }

    /**
     * Defaults to 0 when the key is missing; a non-numeric value fails the Number cast.
     */
    private fun getIndex(props: JSONObject) = (props.getOrDefault(FullTexts.itemIndexKey, 0) as Number).toInt()

    private fun parseItemChanged(props: JSONObject): SimulatedItemView =
        SimulatedItemView(JSONObject(props.getString("setItemChanged")), actionHandler)

    /**
     * Returns a multiple of size plus index, so for an index below size the result modulo size
     * equals index. For size 3, 1073741823 % 3 is 0, so index 1 gives 1073741824. For size 2, mod
     * is 1, aligned is 1073741822, and index 0 gives 1073741822. Sizes 0 and 1 leave the index
     * unchanged.
     */
    private fun alignToCycle(index: Int, size: Int): Int {
        if (size == 0 || size == 1) return index
        val mod = 1073741823 % size
        val aligned = if (mod != 0) 1073741823 - mod else 1073741823
        return aligned + index
    }

    private fun readSmoothScroll(props: JSONObject): Boolean =
        props.getOrDefault("smoothScroll", false) as Boolean

    private fun readCurrentItem(props: JSONObject): Int =
        (props.getOrDefault("setCurrentItem", 0) as Number).toInt()

    /**
     * Replaces the item at the given logical index with the one parsed from "setItemChanged". In
     * an infinite adapter, the index is first moved to its aligned position.
     */
    private fun applyItemChanged(pager: ViewPager2, props: JSONObject) {
        val index = getIndex(props)
        // Does nothing unless the pager's adapter is a SimulatedRecyclerAdapter.
        val adapter = pager.adapter as? SimulatedRecyclerAdapter ?: return

        val size = adapter.getRealItemCount()
        val isCycle = adapter.isInfinite()
        val targetIndex = if (isCycle) alignToCycle(index, size) else index

        val simulatedItemView = parseItemChanged(props)
        (pager.adapter as? SimulatedRecyclerAdapter)?.replaceItemInfo(targetIndex, simulatedItemView)
    }

    /**
     * True when either "setCurrentItem" or the insert key is present in props.
     */
    private fun hasPagerKeys(props: JSONObject): Boolean =
        props.getOrNull("setCurrentItem") != null || props.getOrNull(FullTexts.insertItemsKey) != null

    /**
     * A pager with fewer than two real items gets no call at all, so its current page stays where
     * it was.
     */
    private fun setCyclicItem(pager: ViewPager2, realCount: Int, enabled: Boolean, currentItemSp: Int) {
        if (realCount == 0 || realCount == 1) return
        pager.setCurrentItem(alignToCycle(currentItemSp, realCount), enabled)
    }

    /**
     * Cycling requires the flag and at least two parsed items. An enabled flag with one item still
     * counts as not cyclic.
     */
    private fun isCyclePlayEnabled(props: JSONObject, actions: List<SimulatedItemView>): Boolean =
        (props.getOrDefault("isCyclePlay", false) as Boolean) && actions.size > 1

    private fun applyCurrentItem(pager: ViewPager2, props: JSONObject) {
        val currentItem = readCurrentItem(props)
        val smoothScroll = readSmoothScroll(props)

        // The item count for the cyclic case is taken from "adapter_data" in the same props, not
        // from the pager's current adapter.
        val actions = getActionList(props, "adapter_data")
        val isCyclePlay = isCyclePlayEnabled(props, actions)
        if (isCyclePlay) {
            setCyclicItem(pager, actions.size, smoothScroll, currentItem)
        } else {
            pager.setCurrentItem(currentItem, smoothScroll)
        }
    }

    private fun applyCyclePlay(pager: ViewPager2, props: JSONObject) {
        val currentItem = readCurrentItem(props)
        val smoothScroll = readSmoothScroll(props)
        val adapter = pager.adapter as? SimulatedRecyclerAdapter ?: return
        // An explicit isCyclePlay in these props overrides the adapter's own mode. Without it, the
        // adapter's isInfinite() decides. Either way, cycling needs more than one real item.
        val hasCycleProp = props.getOrNull("isCyclePlay") != null
        val realCount = adapter.getRealItemCount()
        val isCyclePlay = if (hasCycleProp) {
            (props.getOrDefault("isCyclePlay", false) as Boolean) && realCount > 1
        } else {
            adapter.isInfinite() && realCount > 1
        }
        // For example, with realCount 3 and currentItem 2, a cyclic pager moves to 1073741825
        // rather than 2.
        if (isCyclePlay) {
            setCyclicItem(pager, realCount, smoothScroll, currentItem)
        } else {
            pager.setCurrentItem(currentItem, smoothScroll)
        }
    }

    /**
     * Writes the given items into consecutive adapter slots starting at the insert position. A
     * missing or negative position (default -1) makes this a no-op.
     */
    private fun insertItems(pager: ViewPager2, props: JSONObject) {
        val obj = JSONObject(props.getString(FullTexts.insertItemsKey))
        val position = (obj.getOrDefault(FullTexts.insertPositionKey, -1) as Number).toInt()
        if (position < 0) return

        val actions = JSONArray(obj.getString(FullTexts.insertDataKey))
        val adapter = pager.adapter as? SimulatedRecyclerAdapter ?: return

        val realCount = adapter.getRealItemCount()
        val isCycle = adapter.isInfinite()
        val insertPosition = if (isCycle) alignToCycle(position, realCount) else position
        var index = insertPosition
        for (i in 0 until actions.length()) {
            // Entries that are not JSON objects are skipped without advancing index, so the next
            // valid item takes that slot.
            val json = actions.getJsonObjectOrNull(i) ?: continue
            adapter.replaceItemInfo(index, SimulatedItemView(json, actionHandler))
            index++
        }
    }

    private suspend fun processKeys(
        view: View,
        root: View,
        decorView: ViewGroup?,
        colorResourcesLoader: ColorResourcesLoader?,
        actionCallback: ActionCallback,
        widgetContainer: WidgetContainer
    ) {
        // Each key is dispatched on its own, but several branches read other keys from the same
        // props. For example, "setCurrentItem" also reads "smoothScroll" and "isCyclePlay".
        val iterator: Iterator<String> = props!!.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()

            when (key) {
                "adapter_data" -> {
                    handleAdapterData(view, key, root, decorView, colorResourcesLoader, actionCallback,
                        widgetContainer
                    )
                }
                "setCurrentItem" -> {
                    if (view is ViewPager2) {
                        if (hasPagerKeys(props)) {
                            applyCyclePlay(view, props)
                        } else {
                            applyCurrentItem(view, props)
                        }
                    }
                }
                FullTexts.itemChangedKey -> {
                    if (view is ViewPager2) {
                        applyItemChanged(view, props)
                    }
                }
                FullTexts.insertItemsKey -> {
                    if (view is ViewPager2) {
                        insertItems(view, props)
                    }
                }
                "scrollToNext" -> {
                    if (view is ViewPager2) {
                        val jsonBase = JSONObject(props.getString(key))
                        // Missing "duration" or "orientation" fields read as 0.
                        val timeDelta = jsonBase.optLong("duration")
                        val orientation = jsonBase.optInt("orientation")
                        view.animateFakeDrag(timeDelta, orientation)
                    }
                }
                else -> {
                    // Keys not handled by a pager branch are passed unchanged to the inherited
                    // applyProperty.
                    val value = props.get(key)
                    applyProperty(view, key, value)
                }
            }
        }
    }

    private suspend fun handleAdapterData(
        view: View,
        key: String,
        root: View,
        decorView: ViewGroup?,
        colorResourcesLoader: ColorResourcesLoader?,
        actionCallback: ActionCallback,
        widgetContainer: WidgetContainer
    ) {
        // Only a ViewPager2 with an array under this key gets a new adapter; otherwise the key has
        // no effect.
        val values = props!!.getJsonArrayOrNull(key)
        if (view is ViewPager2 && values != null) {
            // Parse actions.
            val actions = getActionList(props, key)
            // Check if cycle play is enabled.
            val isCyclePlay = isCyclePlayEnabled(props, actions)
            // Check if current item is set in props.
            val hasCurrentItem = readCurrentItem(props) > 0

            // Create adapter and add actions.
            val adapter = SimulatedRecyclerAdapter(
                root.context,
                actions.toMutableList(),
                decorView!!,
                colorResourcesLoader,
                actionCallback,
                widgetContainer,
                isCyclePlay,
                view as ViewGroup
            )
            // The adapter must be attached before setCyclicItem, because setCurrentItem positions
            // depend on the adapter's item count.
            view.adapter = adapter

            // This jump has no animation and happens before groupInflateItemInfos, so inflation
            // starts from the aligned page instead of position 0.
            if (isCyclePlay && !hasCurrentItem) {
                // Set cyclic item if cycle play is enabled and current item is not set.
                setCyclicItem(view, actions.size, false, 0)
            }

            adapter.groupInflateItemInfos(view.currentItem)
        }
    }

    override suspend fun applyToView(
        root: View,
        decorView: ViewGroup?,
        colorResourcesLoader: ColorResourcesLoader?,
        actionCallback: ActionCallback,
        widgetContainer: WidgetContainer
    ) {
        // A viewId of -1 means there is no target, and a view missing from root is skipped
        // silently.
        if (-1 != viewId) {
            val view = root.findViewById<View>(viewId)
            view?.let {
                processKeys(
                    view = view,
                    root = root,
                    decorView = decorView,
                    colorResourcesLoader = colorResourcesLoader,
                    actionCallback = actionCallback,
                    widgetContainer = widgetContainer
                )
            }
        }
    }

    companion object

}
