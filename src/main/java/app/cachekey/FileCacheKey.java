package app.cachekey;

import java.io.File;

import request.ContextProvider;

/**
 * Cache key built from the file's path, optionally followed by the file's modification time so that
 * a changed file gets a different key.
 */
public final class FileCacheKey implements CacheKeyFactory {
    private final boolean useModifiedTime;

    public FileCacheKey(boolean useModifiedTime) {
        this.useModifiedTime = useModifiedTime;
    }

    @Override
    public String convert(Object obj, ContextProvider requestContext) {
        // Throws ClassCastException if the object is not a File.
        File file = (File) obj;
        return keyFor(file, requestContext);
    }

    public String keyFor(File file, ContextProvider requestContext) {
        String path = file.getPath();
        if (useModifiedTime) {
            // File.lastModified() returns 0 for a missing file, so that key ends in ":0".
            path += ":" + file.lastModified();
        }
        return path;
    }
}
