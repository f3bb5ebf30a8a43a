/*
 * Reads a JSON description of one view and attaches event listeners to it. Each listener forwards
 * its event to ActionCallbacks. bind finds the view by the id stored in the JSON, then walks every
 * key. A key that names a known event becomes a listener carrying that key's parsed pending info,
 * and all other keys are ignored. Each listener kind is paired with the view class it needs, so a
 * key that does not fit the view installs nothing.
 */
package app.view.actions

import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.CompoundButton
import androidx.viewpager2.widget.ViewPager2
import callback.ActionCallback
import app.actions.ActionCallbacks
import app.actions.ColorResourcesLoader
import app.actions.HostBridge
import app.actions.WidgetContainer
import app.ext.getJsonObjectOrNull
import app.ext.getOrDefault
import app.remoteintent.PendingInfoParser
import app.text.DoubleTexts
import org.json.JSONObject

class ViewEventBinder(
    private val infoJson: JSONObject,
    private val actionHandler: ActionCallbacks
): HostBridge {

    /**
     * The id is -1 when the key is absent, and bind treats -1 as nothing to bind.
     */
    private var viewId = infoJson.getOrDefault(DoubleTexts.viewIdKey(), -1)

    suspend fun bind(
        curView: View,
        parent: ViewGroup?,
        colorResource: ColorResourcesLoader?,
        callback: ActionCallback,
        resolver: WidgetContainer
    ) {
        if (-1 == viewId) return
        // findViewById searches curView and its descendants. If no view matches, bind returns
        // without setting any listener.
        val realView = curView.findViewById<View>(viewId) ?: return

        infoJson.keys().forEach { actionKey ->
            val actionJson = infoJson.getJsonObjectOrNull(actionKey)
            // A parser is built for every key, including the view id key. Each listener captures
            // the parser from its own key's object.
            val actionRealValue = PendingInfoParser(actionJson)
            // Keys other than these six have no effect. The set-style listeners replace any
            // earlier listener of the same kind, and the item long click result decides whether
            // the press is consumed.
            when (actionKey) {
                // 列表点击事件
                "on_list_item_click" ->
                    realView.takeIf { actionKey == "on_list_item_click" && it is AbsListView }?.also {
                        (it as AbsListView).setOnItemClickListener { _, _, position, _ ->
                            actionHandler.onIndexChanged(
                                it,
                                position,
                                actionRealValue,
                                callback,
                            )
                        }
                    }

                // 列表长按事件
                "on_list_item_long_click" ->
                    realView.takeIf { actionKey == "on_list_item_long_click" && it is AbsListView }?.also {
                        (it as AbsListView).setOnItemLongClickListener { _, _, position, _ ->
                            actionHandler.onTouch(
                                it,
                                position,
                                actionRealValue,
                                callback,
                            )
                        }
                    }

                // 子项索引变化事件
                "registerOnPageChangeCallback" ->
                    realView.takeIf { actionKey == "registerOnPageChangeCallback" && it is ViewPager2 }?.also {
                        (it as ViewPager2).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                            // Only page selection is forwarded. Registering a callback adds to the
                            // existing ones, so each repeated bind adds another callback.
                            override fun onPageSelected(position: Int) {
                                // Unlike the other events, this one passes no ActionCallback to
                                // the handler.
                                actionHandler.onChildClick(
                                    it,
                                    position,
                                    actionRealValue
                                )
                            }
                        })
                    }

                // 开关值改变事件
                "on_checked_changed" ->
                    realView.takeIf { actionKey == "on_checked_changed" && it is CompoundButton }?.also {
                        (it as CompoundButton).setOnCheckedChangeListener { _, isChecked ->
                            actionHandler.onCheckChanged(
                                it,
                                isChecked,
                                actionRealValue,
                                callback,
                            )
                        }
                    }

                // 点击事件
                "on_click" ->
                    realView.takeIf { actionKey == "on_click" }?.also {
                        // Any view type accepts a click listener, so this case needs no type
                        // check.
                        it.setOnClickListener { _ ->
                            actionHandler.onClick(
                                it,
                                actionRealValue,
                                callback,
                            )
                        }
                    }

                // 长按事件
                "on_long_click" ->
                    realView.takeIf { actionKey == "on_long_click" }?.also {
                        // The handler's Boolean result becomes the listener's return value, which
                        // decides whether the long press is consumed.
                        it.setOnLongClickListener { _ ->
                            actionHandler.onLongClick(
                                it,
                                actionRealValue,
                                callback,
                            )
                        }
                    }
            }
        }
    }
}
