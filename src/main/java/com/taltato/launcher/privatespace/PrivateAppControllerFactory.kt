/*
 * Decides once, at construction, which private-app controller the launcher uses. It picks the real
 * implementation when FeatureConfig reports private space support, otherwise an empty one. One
 * factory comes from the Dagger app component through a DaggerSingletonObject. getControllerFor
 * fetches that factory for a context and returns its controller.
 */
package com.taltato.launcher.privatespace

import config.FeatureConfig

import android.content.Context

import com.android.launcher3.util.DaggerSingletonObject
import com.android.launcher3.util.SafeCloseable
import com.android.quickstep.dagger.QuickstepBaseAppComponent

import privateapps.EmptyPrivateAppController
import privateapps.PrivateAppController

class PrivateAppControllerFactory(context: Context) : SafeCloseable {
    private val controller: PrivateAppController = if (FeatureConfig.Companion.getInstance(context).isPrivateSpaceSupported()) {
        PrivateAppControllerImpl(context)
    } else {
        EmptyPrivateAppController()
    }

    /**
     * The factory holds nothing that needs releasing.
     */
    override fun close() {
        /* no-op */
    }

    fun getController(): PrivateAppController = controller

    companion object {
        private val singleton = DaggerSingletonObject<PrivateAppControllerFactory>(QuickstepBaseAppComponent::getPrivateAppControllerFactory)

        @JvmStatic
        fun getSingleton(): DaggerSingletonObject<PrivateAppControllerFactory> = singleton

        @JvmStatic
        fun getControllerFor(context: Context): PrivateAppController {
            return getSingleton().get(context).let {
                (it as PrivateAppControllerFactory).getController()
            }
        }
    }
}
