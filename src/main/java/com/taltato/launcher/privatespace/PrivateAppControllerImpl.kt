package com.taltato.launcher.privatespace

import android.content.Context
import privateapps.PrivateAppController

/**
 * The controller used where the device supports a private space, bound to the application.
 */
class PrivateAppControllerImpl(val context: Context) : PrivateAppController
