/*
 * Forwards private-space operations to the core object held by PrivateSpaceModel. These cover
 * setting an app-ops mode for op code 1004 on a package, moving file URIs between the private and
 * main sides, and reading which packages are listed for op 1004. The core is fetched again on each
 * call, and every operation is skipped when it is null.
 */
package com.taltato.launcher.privatespace.edit

import android.content.Context
import android.net.Uri
import android.util.SparseArray

import com.android.launcher3.logging.FileLog
import com.android.launcher3.model.data.AppInfo
import com.taltato.launcher.ossupport.core.NothingOSCore
import com.taltato.launcher.privatespace.PrivateSpaceModel

import app.binder.Logger

class PrivateAppRemoteHelper(private val context: Context) {
    private val tag = "PrivateAppRemoteDataHelper"

    private fun getCore(): NothingOSCore? {
        return PrivateSpaceModel.get(context).core
    }

    /**
     * Passes mode 1 for an explicit uid and package, without the logging or the null-package check
     * of setAppOpsMode.
     */
    fun grantAppOps(uid: Int, packageName: String) {
        getCore()?.setAppOpsMode(1004, uid, packageName, 1)
    }

    private fun setAppOpsMode(appInfo: AppInfo, mode: Int) {
        FileLog.i(tag, "setAppOpsMode package:${appInfo.targetPackage} uid:${appInfo.uid} mode:" + mode)
        // Apps without a targetPackage are logged but their mode is not changed.
        appInfo.targetPackage?.let { pkg ->
            getCore()?.setAppOpsMode(1004, appInfo.uid, pkg, mode)
        }
    }

    fun grantAppOpsForApp(appInfo: AppInfo) {
        setAppOpsMode(appInfo, 1)
    }

    fun revokeAppOpsForApp(appInfo: AppInfo) {
        setAppOpsMode(appInfo, 0)
    }

    fun exportFilesToMain(fileList: ArrayList<Uri>) {
        Logger.log(tag, "exportFiles:$fileList")
        getCore()?.moveFilePrivateToMain(fileList)
    }

    fun importFilesToPrivate(fileList: ArrayList<Uri>) {
        Logger.log(tag, "importFiles:$fileList")
        getCore()?.moveFileMainToPrivate(fileList)
    }

    fun getOpsPackages(context: Context): SparseArray<String>? {
        // Returns the result's entry under op code 1004, or null when the core is absent.
        val opsForPackages = getCore()?.getPackagesForOps(PrivateSpaceModel.getRequestCodes())
        return opsForPackages?.get(1004)
    }
}
