/*
 * Walks a JSON array of animation descriptors and starts each one on a given view, using a single
 * animator or an animator set depending on the entry's integer type. It implements ViewAction but
 * always returns null, so it creates no view and only acts on the view passed in.
 */
package app.actions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import animation.SimulatedAnimator
import animation.SimulatedAnimatorSet
import app.ext.getJsonObjectOrNull
import app.text.EmptyTexts
import callback.ActionCallback
import com.taltato.cardparser.exception.OutOfTypeParserException
import org.json.JSONArray
import uikit.ActionCodes

class ActionListParser(
    private val actions: JSONArray?,
    private val actionHandler: ActionCallbacks
) : ViewAction {

    override suspend fun runInView(
        context: Context,
        view: View?,
        group: ViewGroup?,
        colorResources: ColorResourcesLoader?,
        callback: ActionCallback,
        container: WidgetContainer,
    ): View? {
        // A null view or a null action array returns null before any entry is read, so nothing is
        // animated.
        if (view == null) {
            return null
        }
        val array = actions ?: return null
        for (index in 0 until array.length()) {
            // Entries that are not JSON objects are skipped instead of failing the whole list.
            val item = array.getJsonObjectOrNull(index) ?: continue
            // org.json's getInt throws when the type key is missing or not numeric, which ends the
            // loop the same way an unknown type does.
            when (item.getInt(EmptyTexts.typeKey())) {
                ActionCodes.codeSeven -> {
                    SimulatedAnimator(item, actionHandler).apply {
                        play(view, group, colorResources, callback, container)
                        dispatchAction()
                    }
                }
                ActionCodes.codeEight -> {
                    SimulatedAnimatorSet(item, actionHandler).apply {
                        animate(view, group, colorResources, callback, container)
                        startAnimation()
                    }
                }
                else -> {
                    // Earlier entries have already been started by this point, so an unknown type
                    // leaves their animations running and skips every later entry.
                    throw OutOfTypeParserException("Unexpected animator info type.")
                }
            }
        }
        return null
    }
}
