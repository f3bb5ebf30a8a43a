/*
 * Decides which fragment class a settings activity hosts and how it builds intents for
 * sub-screens. Implementers give a default name and may give an extra name. fragmentName checks
 * that extra name against the default and a list that is empty on non-debug devices, and throws
 * for anything else.
 */
package com.android.launcher3.settings

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.android.launcher3.Utilities
import com.taltato.launcher.setting.AboutFragment

interface FragmentSelector {
    companion object {
        /**
         * On non-debug devices the list is empty, so only the default name, or an empty extra
         * name, passes.
         */
        private val VALID_PREFERENCE_FRAGMENTS: List<String> = if (!Utilities.IS_DEBUG_DEVICE) {
            emptyList()
        } else {
            listOf(DeveloperOptionsFragment::class.java.name, AboutFragment::class.java.name)
        }
    }

    val defaultFragmentName: String //指定默认的fragment名称来进行显示
    val extraFragmentName: String // 可由实现类额外指定的fragment名称，默认为空
        get() = ""

    val fragmentName: String // 获取activity中fragment的名字
        get() {
            val fragmentName = extraFragmentName
            val defaultFragmentName = defaultFragmentName
            // Worked cases: an empty extra name gives the default. An extra name equal to the
            // default is returned as is. AboutFragment is accepted only on a debug device, and any
            // other name throws IllegalArgumentException.
            val result = if (TextUtils.isEmpty(fragmentName)) {//TextUtils判断字符串是否为空
                defaultFragmentName
            } else if (fragmentName == defaultFragmentName || VALID_PREFERENCE_FRAGMENTS.contains(
                    fragmentName
                )
            ) {
                fragmentName
            } else throw IllegalArgumentException("Invalid fragment for this activity: $fragmentName")
            return result
        }

    /**
     * Used by BaseSettingsActivity to open non-dialog preference fragments in a new activity.
     */
    fun getLaunchIntent(fragment: String?, args: Bundle?): Intent
}
