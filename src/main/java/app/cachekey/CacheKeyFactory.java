/*
 * Contract for turning any object plus a request context into a string cache key.
 */
package app.cachekey;

import request.ContextProvider;

public interface CacheKeyFactory {

  String convert(Object image, ContextProvider requestContext);
}
