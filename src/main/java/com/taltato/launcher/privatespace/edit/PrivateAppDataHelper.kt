/*
 * Holds the private space package data. This is a blocked-package list loaded lazily from the
 * online config's privateSpaceBlockList, plus the private app map, which is stored as a string
 * under the "private_space_apps" system setting through SparseArrayCodec. The load and save
 * methods use the context passed in as an argument, not the constructor's context.
 */
package com.taltato.launcher.privatespace.edit

import android.content.Context
import android.provider.Settings
import android.util.SparseArray
import app.binder.Logger
import app.db.SparseArrayCodec
import com.taltato.launcher.ossupport.onlineconfig.ConfigLoader
import java.util.concurrent.CopyOnWriteArrayList

class PrivateAppDataHelper(val context: Context) {
    private val tag = "PrivateAppDataHelper"
    /**
     * The first call to containsPackage or replaceBlockList loads the list from the config.
     */
    private val blockedPackages by lazy {
        createBlockedPackages()
    }

    private fun createBlockedPackages(): CopyOnWriteArrayList<String> {
        return CopyOnWriteArrayList<String>().apply {
            addAll(loadBlockListFromConfig())
        }
    }

    private fun loadBlockListFromConfig(): List<String> {
        return ConfigLoader.privateSpaceBlockList
    }

    fun loadPrivatePackages(context: Context): SparseArray<String> {
        val s =
            Settings.System.getString(context.contentResolver, "private_space_apps")
        Logger.e(tag, "getPrivatePackagesFromSettings $s")
        return SparseArrayCodec.decode(s)
    }

    fun containsPackage(packageName: String?): Boolean {
        return blockedPackages.contains(packageName)
    }

    fun replaceBlockList(blackList: List<String>) {
        // New entries are added before stale ones are removed, so a lookup never sees an empty list.
        blockedPackages.addAllAbsent(blackList)
        // For example, a current list of [a, b] and a new list of [b, c] becomes [a, b, c] after
        // the add step and [b, c] after the retain step.
        blockedPackages.retainAll(blackList.toSet())
    }

    fun updatePackages(packages: List<String>) {
        Logger.info(tag, "updatePackages $packages")
    }

    /**
     * The map is encoded into a single string and overwrites whatever value the setting held
     * before.
     */
    fun savePrivatePackages(context: Context, pkgs: SparseArray<out String>) {
        val s = SparseArrayCodec.encode(pkgs as SparseArray<String>)
        Logger.e(tag, "savePrivatePackagesToSettings $s")
        Settings.System.putString(
            context.contentResolver,
            "private_space_apps", s
        )
    }
}
