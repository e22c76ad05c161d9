/*
 * Holds process-wide static references to the single MemoryCache and the Cache preferences
 * wrapper; initCacheManager sets both, and getCache returns null until initCache has run.
 */
package com.base.jninative;

import android.content.Context;

public class CMCache {
    private static MemoryCache mMemoryCache = null;
    private static Cache mCache = null;
    public static void initCacheManager(Context context) {
        CMCache.initMemoryCache();
        CMCache.initCache(context);
    }

    public static void initMemoryCache() {
        CMCache.mMemoryCache = MemoryCache.getInstance();
    }
    /**
     * Only the first Context passed here is kept; later calls return the existing Cache.
     */
    public static Cache initCache(Context context) {
        if (CMCache.mCache == null) {
            CMCache.mCache = new Cache(context);
        }
        return CMCache.mCache;
    }


    public static Cache getCache() {
        return CMCache.mCache;
    }

    public static MemoryCache getMemoryCache() {
        if (CMCache.mMemoryCache == null) {
            CMCache.mMemoryCache = MemoryCache.getInstance();
        }
        return CMCache.mMemoryCache;
    }
}
