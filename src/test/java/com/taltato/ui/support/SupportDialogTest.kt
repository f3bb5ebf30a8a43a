package com.taltato.ui.support

import android.app.Activity
import android.content.DialogInterface
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SupportDialogTest {

    /** The dialog reads its layout, ids, dimens and colours by the fixed numbers of the *Resources tables. */
    @Test
    fun dialogShowsTitleMessageAndButtonsThroughTheFixedResourceNumbers() {
        // A device without the card service app, which the launcher's early tasks bind at start (Robolectric otherwise connects it with no component).
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.taltato.cardservice.BIND_SERVICE")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = CustomAlertDialog(activity)
        dialog.setTitle("Remove page?")
        dialog.setMessage("Its icons move to the next page.")
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK") { _, _ -> }
        dialog.show()

        val title = dialog.findViewById<TextView>(IdResources.dialog_title)
        val message = dialog.findViewById<TextView>(IdResources.dialog_message)
        assertEquals("Remove page?", title.text.toString())
        assertEquals("Its icons move to the next page.", message.text.toString())
        assertEquals(activity.getColor(ColorResources.dialog_button),
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).currentTextColor)
        assertEquals(activity.resources.getDimension(DimenResources.nt_dialog_width).toInt(),
            dialog.window!!.attributes.width)
    }
}
