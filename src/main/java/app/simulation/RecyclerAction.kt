/*
 * Applies a JSON property bundle to a view found by id inside the given view. adapter_data builds
 * a new SimulatedRecyclerAdapter from a list of item descriptions, the item-changed key replaces
 * one item in the current adapter, and every other key goes through applyProperty. applyProperty
 * turns setLayoutManager into a linear or grid manager configured through applyAttribute and hands
 * the remaining keys to the superclass. When cyclic play is on, the list is then scrolled to a
 * position near Integer.MAX_VALUE / 2.
 */
package app.simulation

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.text.PartsTextHolder
import app.text.SingleTextHolder
import uikit.ActionCodes
import org.json.JSONObject
import app.ext.asJsonObject
import app.ext.getJsonArrayOrNull
import app.ext.getOrDefault
import app.ext.getOrNull
import callback.ActionCallback
import app.actions.ActionCallbacks
import app.actions.ColorResourcesLoader
import app.actions.WidgetContainer

class RecyclerAction(jsonObject: JSONObject?, private val actionHandler: ActionCallbacks) :
    LayoutAnimationProperties(jsonObject) {

    /**
     * Reads the item index under the key from PartsTextHolder and falls back to 0 when that entry
     * is absent.
     */
    private fun getIntValue(jsonObject: JSONObject): Int {
        val key = PartsTextHolder.itemIndexKey()
        return jsonObject.getOrDefault(key, 0).toInt()
    }


    private fun parseItemChanged(jsonObject: JSONObject): SimulatedItemView {
        // The setItemChanged entry must be a string that holds JSON: getString throws if the entry
        // is missing, and the JSONObject constructor throws if the text is not valid JSON.
        val value = JSONObject(jsonObject.getString("setItemChanged"))
        return SimulatedItemView(value, actionHandler)
    }

    override suspend fun applyToView(
        view: View,
        ui: ViewGroup?,
        colorLoader: ColorResourcesLoader?,
        callback: ActionCallback,
        container: WidgetContainer
    ) {
        // A viewId of -1 means there is no target, so nothing is applied; a view that cannot be
        // found ends the call the same way.
        if (viewId == -1) return
        val targetView = view.findViewById<View>(viewId) ?: return
        // The bundle must be non-null at this point, or the call throws.
        val props = props!!
        val keys = props.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            when (key) {
                "adapter_data" -> {
                    val adapterData = props.getJsonArrayOrNull(key)
                    // The continue skips only this key, so the rest of the bundle is still
                    // applied.
                    if (targetView !is RecyclerView || adapterData == null) continue
                    val list = mutableListOf<SimulatedItemView?>()
                    for (i in 0 until adapterData.length()) {
                        // Each entry may be an object or a JSON string. Anything else becomes null
                        // and is dropped by filterNotNull, so adapter positions can differ from
                        // the array's indices.
                        list.add(
                            when (val value = adapterData.getOrNull(i)) {
                                is JSONObject -> SimulatedItemView(value, actionHandler)
                                is String -> SimulatedItemView(JSONObject(value), actionHandler)
                                else -> null
                            }
                        )
                    }
                    val nNotNull = list.filterNotNull()
                    // Cycling needs isCyclePlay set to true and at least two valid items. The cast
                    // throws if isCyclePlay holds a value that is not a Boolean.
                    val valueBoolean =
                        (props.getOrDefault(
                            "isCyclePlay",
                            false
                        ) as Boolean) && nNotNull.size > 1


                    // ui must be non-null whenever adapter_data is applied.
                    targetView.adapter = SimulatedRecyclerAdapter(
                        view.context,
                        nNotNull.toMutableList(),
                        ui!!,
                        colorLoader,
                        callback,
                        container,
                        valueBoolean,
                    )
                    if (valueBoolean) {
                        targetView.scrollToMiddle(nNotNull.size)
                    }
                }

                PartsTextHolder.setItemChangedKey() -> {
                    if (targetView !is RecyclerView) continue
                    // Both the index and the new item are read from the whole bundle, not from the
                    // value of this key.
                    val itemIndex = getIntValue(props)
                    val itemView = parseItemChanged(props)
                    val adapter = targetView.adapter
                    // If no SimulatedRecyclerAdapter is in place, for example because adapter_data
                    // has not been applied yet, the change is ignored.
                    if (adapter is SimulatedRecyclerAdapter) {
                        adapter.replaceItemInfo(itemIndex, itemView)
                    }
                }

                else -> {
                    applyProperty(targetView, key, props.get(key))
                }
            }
        }
    }

    override suspend fun applyProperty(view: View, key: String, value: Any) {
        if (key == "setLayoutManager") {
            setLayoutManager2(view, value)
        } else {
            super.applyProperty(view, key, value)
        }

    }

    private suspend fun setLayoutManager2(view: View, value: Any) = value.asJsonObject()?.run {
        val typeKey = SingleTextHolder.layoutTypeKey()
        // A missing type gives -1, which matches neither branch.
        val recyclerType = getOrDefault(typeKey, -1).toInt()

        val layoutManager = when (recyclerType) {
            ActionCodes.codeFifteen -> {
                LinearLayoutManager(view.context)
            }

            ActionCodes.codeSixteen -> {
                GridLayoutManager(view.context, 1)
            }

            else -> {
                null
            }
        }
        layoutManager?.let {
            // Every key of the object, the type key included, is passed to applyAttribute on the
            // new manager.
            keys().forEach { key ->
                applyAttribute(it, key, get(key))
            }
        }

        (view as? RecyclerView)?.run {
            // This runs even when no manager was built, so an unrecognised type sets the layout
            // manager to null.
            this.layoutManager = layoutManager
        }
    }

    // Starts a cyclic list near the middle of its virtual range, aligned to the first item.
    private fun RecyclerView.scrollToMiddle(itemCount: Int) {
        val field: RecyclerView = this
        val middle = Integer.MAX_VALUE / 2

        // For example, middle is 1073741823; with 4 items the remainder is 3, so the scroll goes
        // to 1073741820, a multiple of 4. The caller passes at least two items, so the divisor is
        // never zero.
        val middleRemainderFixed = middle % itemCount
        val middleFixed = middle - middleRemainderFixed
        field.scrollToPosition(middleFixed.toInt())

    }


}
