/*
 * Applies a JSON property set to the list view found by viewId, either replacing one item or
 * installing a whole list of SimulatedItemView entries. Entries are installed through the inner
 * adapter, which maps positions to items and layout ids to view types. In cycle mode the adapter
 * reports Int.MAX_VALUE rows and wraps positions with modulo. The list is then scrolled to the
 * middle so it can move both ways. Each row is inflated and rendered synchronously inside getView.
 */
package app.simulation

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ListView
import app.text.PartsHolder
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import app.ext.getJsonArrayOrNull
import app.ext.getOrDefault
import app.ext.getOrNull
import callback.ActionCallback
import app.actions.ActionCallbacks
import app.actions.ColorResourcesLoader
import app.actions.WidgetContainer

class SimulatedListView(
    jsonObject: JSONObject?, private val actionHandler: ActionCallbacks
) : LayoutAnimationProperties(jsonObject) {

    companion object {


    }

    /**
     * A result of -1 means no position was given, which makes the item replacement skip.
     */
    private fun getListViewId(props: JSONObject): Int {
        return props.getOrDefault(PartsHolder.positionKey(), -1)
    }


    /**
     * "setItemChanged" holds the item JSON as a string, not a nested object, so it is parsed here.
     */
    private fun parseSimulatedItem(props: JSONObject): SimulatedItemView {
        return SimulatedItemView(JSONObject(props.getString("setItemChanged")), actionHandler)
    }

    override suspend fun applyToView(
        view: View,
        parent: ViewGroup?,
        renderer: ColorResourcesLoader?,
        clickHandler: ActionCallback,
        animController: WidgetContainer
    ) {
        // -1 means no target view was configured.
        if (-1 == viewId) {
            return
        }
        val targetView = view.findViewById<View>(viewId) ?: return

        for (key in props!!.keys()) {
            when (key) {
                // The replacement item is parsed first. It is only applied when the target is a
                // ListView whose adapter is our own and a position is known.
                PartsHolder.itemChangedKey() -> {
                    if (targetView is ListView) {
                        val listViewId = getListViewId(props)
                        val itemView = parseSimulatedItem(props)
                        val adapter = targetView.adapter
                        if (adapter is SimulatedItemAdapter && listViewId != -1) {
                            adapter.replaceItem(listViewId, itemView)
                        }
                    }
                }

                "adapter_data" -> {
                    // A missing array returns from the whole method, so any keys not yet visited
                    // are not processed either.
                    val adapterData = props.getJsonArrayOrNull("adapter_data") ?: return
                    val viewTypeCount = props.getOrDefault("viewTypeCount", 0)
                    if (targetView is AbsListView && viewTypeCount > 0) {
                        val adapter = targetView.adapter
                        // Entries may be JSON objects or JSON strings. Anything else is dropped,
                        // so items can be shorter than adapterData.
                        val items =
                            (0 until adapterData.length()).map { index ->
                                when (val item = adapterData.getOrNull(index)) {
                                    is JSONObject -> {
                                        SimulatedItemView(item, actionHandler)
                                    }
                                    is String -> {
                                        SimulatedItemView(JSONObject(item), actionHandler)
                                    }
                                    else -> null
                                }
                            }.filterNotNull().toMutableList()

                        // Cycling needs at least two items, so one item or none never enables it.
                        val isCyclePlay = props.getOrDefault("isCyclePlay", false) && items.size > 1
                        // The adapter is reused only if its fixed view type count covers the new
                        // one. A ListView reads getViewTypeCount when the adapter is set, so a
                        // larger count needs a new adapter.
                        if (adapter is SimulatedItemAdapter && viewTypeCount <= adapter.supportedViewTypeCount()) {
                            adapter.setCyclePlay(isCyclePlay)
                            adapter.setItems(items)
                        } else {
                            targetView.adapter = SimulatedItemAdapter(view.context, items, viewTypeCount, parent!!, renderer, clickHandler, animController, isCyclePlay)
                        }
                        if (isCyclePlay) {
                            scrollToMiddle(targetView, items.size)
                        }
                    }
                }
            }
        }
    }

    // Starts near the middle of the virtual list, aligned to the first item, so cyclic scrolling works both ways.
    private fun scrollToMiddle(listView: AbsListView, listSize: Int) {
        // Example: with 4 items, middle = 1073741823 and offset = 3, so selection is 1073741820.
        // That position maps to item 0 via position % 4.
        val middle = Int.MAX_VALUE / 2
        val offset = middle % listSize
        listView.setSelection(if (offset == 0) middle else middle - offset)
    }

    inner class SimulatedItemAdapter(
        private val context: Context,
        private var items: MutableList<SimulatedItemView>,
        private val viewTypeCount: Int,
        private val rootParent: ViewGroup,
        private val renderer: ColorResourcesLoader?,
        private val clickHandler: ActionCallback,
        private val animController: WidgetContainer,
        private var cyclePlay: Boolean
    ) : BaseAdapter() {

        /**
         * Distinct layout ids in first-seen order. A layout's index here is its view type, e.g.
         * layouts [A, B, A] give types 0, 1, 0.
         */
        private var itemTypes = collectItemTypes()

        private fun collectItemTypes(): Set<Int> {
            return items.map { it.getLayoutId() }.toSet()
        }

        override fun getItem(position: Int): SimulatedItemView {
            // In cycle mode, virtual positions wrap onto the backing list, e.g. 3 items and
            // position 7 give index 1.
            val index = if (cyclePlay) position % items.size else position
            return items[index]
        }

        /**
         * position indexes the backing list directly, not a virtual cycle position. An index
         * outside the list throws.
         */
        fun replaceItem(position: Int, simulatedItemView: SimulatedItemView) {
            this.items[position] = simulatedItemView
            notifyDataSetChanged()
        }

        override fun hasStableIds(): Boolean = false

        fun supportedViewTypeCount(): Int = viewTypeCount

        override fun getViewTypeCount(): Int = viewTypeCount

        override fun getCount(): Int {
            return if (cyclePlay) {
                Int.MAX_VALUE
            } else {
                items.size
            }
        }

        override fun getItemId(position: Int) = position.toLong()

        override fun getItemViewType(position: Int): Int {
            // Returns the item's layout index in itemTypes. Positions at or past count map to type
            // 0.
            return if (position < count) {
                itemTypes.indexOf(getItem(position).getLayoutId())
            } else {
                0
            }
        }

        /**
         * convertView is ignored, so every call inflates and renders a fresh view. runBlocking
         * holds the calling thread until rendering ends.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = getItem(position)
            return runBlocking {
                item.inflateViewAsync(context, parent, renderer, clickHandler, animController)
            }
        }

        /**
         * Does not notify the list. setItems, called right after in applyToView, triggers the
         * refresh.
         */
        fun setCyclePlay(cyclePlay: Boolean) {
            this.cyclePlay = cyclePlay
        }

        /**
         * Copies the data, so later changes to the caller's list do not reach the adapter, and
         * rebuilds the view type map before notifying.
         */
        fun setItems(data: List<SimulatedItemView>) {
            items = data.toMutableList()
            itemTypes = collectItemTypes()
            notifyDataSetChanged()
        }
    }

}
