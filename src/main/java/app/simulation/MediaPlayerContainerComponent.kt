/*
 * Wraps a media player card view on top of the layout animation properties. When the view is
 * bound, it keeps the card's interaction listener. When the widget id is set, it hooks an open-app
 * callback onto the view. When the package-name key arrives, it builds one music metadata object
 * from the props. An open-app event goes first to the kept listener; if the listener does not
 * handle it, the app is started by package name.
 */
package app.simulation

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.actions.ActionCallbacks
import app.actions.ColorResourcesLoader
import app.actions.WidgetContainer
import callback.ActionCallback
import app.card.TransitionHelper
import app.ext.getOrDefault
import app.ext.getStringOrNull
import app.binder.Logger
import media.MusicMetaData
import java.util.function.Consumer
import org.json.JSONObject

internal class MediaPlayerContainerComponent(
    props: JSONObject?,
    private val actionHandler: ActionCallbacks
) : LayoutAnimationProperties(props) {
    private var cardInteractionListener: ActionCallback? = null

    override suspend fun applyToView(
        v: View,
        parent: ViewGroup?,
        cl: ColorResourcesLoader?,
        interactionListener: ActionCallback,
        infoCollector: WidgetContainer
    ) {
        // The listener is saved so that later open-app events can offer the interaction to it. It
        // stays null until applyToView runs.
        this.cardInteractionListener = interactionListener
        super.applyToView(v, parent, cl, interactionListener, infoCollector)
    }

    override suspend fun applyProperty(v: View, key: String, value: Any) {
        Logger.debug(TAG, "performApply key: $key, value: $value")
        when (key) {
            K_SET_WIDGET_ID -> {
                applyWidgetId(v, key, value)
            }

            K_MUSIC_PACKAGE_NAME -> {
                applyMusicMeta(v)
            }

            // These keys are skipped one by one. applyMusicMeta reads the name, album and artist
            // from props together when music_package_name is handled.
            K_MUSIC_NAME,
            K_ALBUM_NAME,
            K_ARTIST_NAME,
            K_MUSIC_DURATION -> {
                // 需要聚合，先不处理
            }

            else -> {
                super.applyProperty(v, key, value)
            }
        }
    }

    /**
     * Does nothing when props is null. A missing name becomes "". MusicMetaData has no duration,
     * so music_duration is not read.
     */
    private suspend fun applyMusicMeta(v: View) {
        props?.let { p ->
            val musicMeta = MusicMetaData(
                id = 0,
                title = p.getStringOrNull(K_MUSIC_NAME) ?: "",
                artist = p.getStringOrNull(K_ARTIST_NAME),
                album = p.getStringOrNull(K_ALBUM_NAME),
                null, null, null, null, null,
                packageName = p.getStringOrNull(K_MUSIC_PACKAGE_NAME),
                appName = null, pendingIntent = null, actions = Byte.MIN_VALUE
            )
            Logger.debug(TAG, "setAllMusicMeta: $musicMeta")
            applyAttribute(v, K_SET_MUSIC_META_DATA, musicMeta)
        }
    }

    private suspend fun applyWidgetId(v: View, key: String, value: Any) {
        Logger.debug(TAG, "setWidgetId>>>")
        // The open-app listener is attached before the widget id itself is passed to the base
        // class.
        registerOpenAppListener(v)
        super.applyProperty(v, key, value)
    }

    private suspend fun registerOpenAppListener(v: View) {
        // invokeViewMethod is asked to call setOpenAppListener on the view with a single Consumer
        // argument. The consumer unpacks a Triple of view, PendingIntent and package name.
        invokeViewMethod(paramTypes = listOf<Class<*>>(
            Consumer::class.java
        ), argList = listOf<Any>(
            Consumer<Triple<*, *, *>> { triple ->
                val (view, intent, pkgName) = triple
                // The view cast is non-null, so a Triple with a null or non-View first element
                // throws. The intent and the package name may be null.
                handleCardInteraction(view as View, intent as android.app.PendingIntent?, pkgName as String?)
            }
        ), methodName = "setOpenAppListener", target = v)
    }

    // Opens the app itself unless a listener has consumed the interaction
    private fun handleCardInteraction(
        v: View,
        intent: android.app.PendingIntent?,
        pkgName: String?
    ) {
        // The listener is asked only when an intent exists. A null listener or a false result
        // falls through to launching by package name.
        if (intent != null && cardInteractionListener?.onCardInteraction(
                v, intent,
                TransitionHelper.createTransition(v)
            ) == true
        ) {
            return
        }
        // If the intent was not handled and there is no package name, the event is dropped.
        if (pkgName != null) {
            launchApplication(v.context, pkgName)
        }
    }

    private fun launchApplication(context: Context, pName: String) {
        runCatching {
            // getLaunchIntentForPackage returns null for a package that has no launchable
            // activity, and then nothing is started.
            context.packageManager.getLaunchIntentForPackage(pName)?.let { launchIntent ->
                launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(launchIntent)
            }
        }.onFailure {
            // Any failure, such as no matching activity, is logged with the package name and is
            // not rethrown.
            Log.e(TAG, "doStartApplicationWithPackageName error: $pName")
        }
    }

    companion object {
        private const val TAG = "SimulatedMediaPlayerContainerView"
        private const val K_SET_WIDGET_ID = "setWidgetId"
        private const val K_MUSIC_PACKAGE_NAME = "music_package_name"
        private const val K_MUSIC_NAME = "music_name"
        private const val K_ALBUM_NAME = "album_name"
        private const val K_ARTIST_NAME = "artist_name"
        private const val K_MUSIC_DURATION = "music_duration"
        private const val K_SET_MUSIC_META_DATA = "setMusicMetaData"
    }


}
