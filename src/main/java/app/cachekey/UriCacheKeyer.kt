/*
 * Builds a string cache key for a Uri: the URI text as is, except android.resource URIs, which get
 * a dash and a key of the current resource configuration appended.
 */
package app.cachekey

import android.content.ContentResolver
import android.net.Uri
import request.ContextProvider
import app.runtime.ConfigUtils

class UriCacheKeyer : CacheKeyFactory {
    override fun convert(o: Any, context: ContextProvider): String {
        // The argument must be a Uri; any other type fails the cast with a ClassCastException.
        return uriKey(o as Uri, context)
    }

    fun uriKey(uri: Uri, context: ContextProvider): String {
        // Android resource URIs are keyed together with the current configuration.
        if (uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            return uri.toString() + '-' + ConfigUtils.configurationKey(context.getContext().resources.configuration)
        }
        return uri.toString()
    }
}
