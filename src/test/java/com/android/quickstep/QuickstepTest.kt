package com.android.quickstep

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.WindowManager
import com.android.launcher3.R
import com.android.quickstep.inputconsumers.AccidentalGestureInputConsumer
import com.android.quickstep.inputconsumers.NavHandleLongPressHandler
import com.android.quickstep.util.AssistUtils
import com.android.quickstep.utils.GameModeHelper
import com.taltato.launcher.LauncherTestApps
import com.taltato.launcher.LauncherTestApps.idle
import com.taltato.launcher.NTLauncher
import launcher.LauncherOverlayCallbacks
import launcher.LauncherOverlayStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QuickstepTest {

    private val context = RuntimeEnvironment.getApplication()

    /** The overlay app's service (the screen left of the first page): records what the launcher tells it. */
    private class FakeOverlay : LauncherOverlayStub() {
        val scrolls = ArrayList<Float>()
        var started = false

        init {
            attachInterface(this, "com.google.android.libraries.launcherclient.ILauncherOverlay")
        }

        override fun addOverlay(attrs: WindowManager.LayoutParams?, cb: LauncherOverlayCallbacks?, previewId: Int) {}
        override fun onCreate(savedState: Bundle?, cb: LauncherOverlayCallbacks?) {}
        override fun onParamsChanged(params: Bundle?) {}
        override fun onPause() {}
        override fun onResume() {}
        override fun onScrollChanged(scroll: Float) { scrolls += scroll }
        override fun onStart() { started = true }
        override fun onStop() { started = false }
        override fun setActivated(activated: Boolean) {}
        override fun setSystemUiVisibility(vis: Int) {}
        override fun setWindowFlags(attrFlags: Int) {}
    }

    // Native graphics: LauncherApps measures labels with Paint.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun swipingRightOnTheFirstPageScrollsTheOverlayIn() {
        val overlay = FakeOverlay()
        shadowOf(context).setComponentNameAndServiceForBindService(
            ComponentName("com.google.android.googlequicksearchbox", "OverlayService"), overlay)
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()
        assertTrue(overlay.started)

        val workspace = launcher.workspace
        val y = workspace.height / 2f
        LauncherTestApps.swipe(launcher.dragLayer, workspace.width * 0.1f, y, workspace.width * 0.9f, y)
        idle()
        assertTrue(overlay.scrolls.isNotEmpty())
        assertTrue(overlay.scrolls.last() > 0.5f)
        assertTrue(overlay.scrolls.zipWithNext().all { (a, b) -> b >= a })
    }

    @Test
    fun accidentalSwipeInGameModeShowsTheHintAndLetsTheNextSwipeThrough() {
        Settings.Secure.putInt(context.contentResolver, "nt_game_mode_gaming", 1)
        Settings.Secure.putInt(context.contentResolver, "nt_game_mode_mistouch_prevention", 1)
        // Uptime past the two-second reset window.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        val gameMode = GameModeHelper.instance
        assertTrue(gameMode.isNeedToPreventMisTouch(context))

        var completed: AccidentalGestureInputConsumer? = null
        val consumer = AccidentalGestureInputConsumer(context, RecentsAnimationDeviceState(context), 0) { completed = it }
        consumer.onMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500f, 2000f, 0))
        consumer.onMotionEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 500f, 1400f, 0))

        assertEquals(context.getString(R.string.swipe_again), ShadowToast.getTextOfLatestToast())
        assertNull(completed)
        // Within two seconds of the caught swipe the next one goes to the system.
        assertFalse(gameMode.isNeedToPreventMisTouch(context))
        consumer.onConsumerAboutToBeSwitched()
    }

    @Test
    fun longPressOnTheNavHandleStartsTheAssistant() {
        val assistant = android.content.ComponentName("com.example.assistant", "com.example.assistant.Assist")
        shadowOf(context.packageManager).addActivityIfNotPresent(assistant)
        shadowOf(context.packageManager).addIntentFilterForActivity(assistant,
            android.content.IntentFilter(Intent.ACTION_ASSIST).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val animations = ArrayList<Boolean>()
        val handle = NavHandle { isTouchDown, _, _ -> animations += isTouchDown }

        // The launcher's handler, as the gesture service builds it from the resource.
        val handler = NavHandleLongPressHandler.newInstance(context)
        handler.onTouchStarted(handle)
        handler.getLongPressRunnable(handle)!!.run()
        handler.onTouchFinished(handle, "up")

        val started = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_ASSIST, started.action)
        assertEquals(1, started.getIntExtra("invocation_type", -1))
        assertEquals(listOf(true, false), animations)
        // Of SystemUI's invocations only a long press on home is taken over.
        val assistUtils = AssistUtils.newInstance(context)
        assertEquals(listOf(5), assistUtils.sysUiAssistOverrideInvocationTypes.toList())
        assertFalse(assistUtils.tryStartAssistOverride(1))
    }
}
