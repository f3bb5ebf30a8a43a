/*
 * Treats a uid as reserved when its decimal text contains 999 anywhere, e.g. 10999 or 99901.
 */
package app.db

import com.android.launcher3.model.data.AppInfo

fun isReservedUid(uid: Int): Boolean {
    return uid.toString().contains("999")
}
fun isReservedApp(app: AppInfo) = isReservedUid(app.uid)
