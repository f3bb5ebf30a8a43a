package com.taltato.launcher.privatespace

import android.content.Context
import app.binder.Logger
import app.privatespace3.SystemPrivateAppState
import com.android.launcher3.util.MainThreadInitializedObject
import java.util.function.Consumer

/**
 * Takes the online config's private-space block list (packages that may not go into the private
 * space) to the private-app state, whose data helper answers isPackageHidden from it.
 */
class PrivateSpaceManager private constructor(private val context: Context) {

    fun getPrivateSpaceListener(): Consumer<List<String>> = Consumer { blockList ->
        Logger.info(TAG, "Private space block list updated, size = ${blockList.size}")
        SystemPrivateAppState.getInstance(context).appsProvider.replaceBlockList(blockList)
    }

    companion object {
        private const val TAG = "PrivateSpaceManager"

        private val INSTANCE = MainThreadInitializedObject<PrivateSpaceManager> { PrivateSpaceManager(it) }

        @JvmStatic
        fun getInstance(context: Context): PrivateSpaceManager = INSTANCE.get(context)
    }
}
