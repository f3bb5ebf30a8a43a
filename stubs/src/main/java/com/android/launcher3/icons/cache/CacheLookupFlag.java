// Stand-in for AOSP Launcher3 com.android.launcher3.icons.cache.CacheLookupFlag: how an icon is looked up in the cache (low or full resolution).
package com.android.launcher3.icons.cache;

public final class CacheLookupFlag {

    public static final CacheLookupFlag DEFAULT_LOOKUP_FLAG = new CacheLookupFlag(false);

    private final boolean mUseLowRes;

    private CacheLookupFlag(boolean useLowRes) {
        mUseLowRes = useLowRes;
    }

    public boolean useLowRes() {
        return mUseLowRes;
    }

    public CacheLookupFlag withUseLowRes(boolean useLowRes) {
        return useLowRes == mUseLowRes ? this : new CacheLookupFlag(useLowRes);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheLookupFlag && ((CacheLookupFlag) o).mUseLowRes == mUseLowRes;
    }

    @Override
    public int hashCode() {
        return mUseLowRes ? 1 : 0;
    }
}
