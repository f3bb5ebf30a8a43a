/*
 * Looks up resource ids in the platform's own android package through the system Resources.
 * getDrawableId and getStringId therefore return 0 when no resource of that name and type exists
 * there.
 */
package app.common

import android.content.res.Resources

/**
 * A util for mapping system/Android resources to IDs.
 */
abstract class ResourceIds {
    companion object ResourceLookup {
        private fun queryResourceId(type: String, name: String): Int {
            return Resources.getSystem().getIdentifier(name, type, "android")
        }

        fun getDrawableId(name: String): Int {
            return queryResourceId("drawable", name)
        }

        fun getStringId(name: String): Int {
            return queryResourceId("string", name)
        }
    }


}
