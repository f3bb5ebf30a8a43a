/*
 * Kotlin facade over the native securityJni library. The companion init loads the library when the
 * class is initialized, before any constructor runs. Each instance then obtains a native handle
 * from nativeInit for the given directory.
 */
package com.taltato.security.sdk

import android.content.Context

class SecurityConfig(dir: String = "") {

    external fun fetchKey1(context: Context): String?
    external fun fetchKey2(context: Context): String?
    external fun fetchKey3(context: Context): String?
    external fun fetchKey4(context: Context): String?
    external fun fetchKey5(context: Context): String?
    external fun fetchCustomData(context: Context): String?

    private val nativeHandle: Long = nativeInit(dir)

    private external fun nativeInit(dir: String): Long

    companion object {
        init {
            System.loadLibrary("securityJni")
        }
    }
}
