/*
 * Lifecycle-bound front for the core API. On Nothing devices it builds the real implementation by
 * reflection, binds it in onStart and unbinds it in onStop of its owner. On other devices every
 * call does nothing.
 */
package com.taltato.core

import android.app.Activity
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import p5.NothingCoreApi
import q7.DeviceChecks
import q7.ReflectUtils
import r5.AppContextProvider

/**
 * 用于为Nothing OS设备封装一些系统api
 */
class NothingOSCoreProxy : NothingCoreApi, DefaultLifecycleObserver {

    private val application = AppContextProvider.instance.application()

    /**
     * Built once at construction: the class is loaded by name and given the application context
     * through its Context constructor.
     */
    private val service =
        if (DeviceChecks.isNothingDevice()) {
            ReflectUtils.forName(TARGET_CLASS).constructor(Context::class.java)
                .newInstance(application) as NothingCoreApi
        } else {
            null
        }

    override fun init() {
        service?.init()
    }

    override fun onStart(owner: LifecycleOwner) {
        init()
    }

    override fun onStop(owner: LifecycleOwner) {
        uninit()
    }

    override fun isUninstallableSystemApp(packageName: String?): Boolean {
        // Without a service, no app counts as uninstallable.
        return service?.isUninstallableSystemApp(packageName) ?: false
    }

    override fun startUninstallApp(
        activity: Activity,
        packageName: String?,
        packageLabel: String?,
        userId: Int
    ) {
        // Does nothing when service is null, so no intent is sent.
        service?.startUninstallApp(activity, packageName, packageLabel, userId)
    }

    override fun uninit() {
        service?.uninit()
    }

    companion object {
        private const val TARGET_CLASS = "com.taltato.core.NothingOSCore"
    }
}
