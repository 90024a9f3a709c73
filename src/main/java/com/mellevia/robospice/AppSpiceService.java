package com.mellevia.robospice;

import android.app.Application;

import cc.bridenex.community.api.response.BaseResponse;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.memory.CacheItem;
import com.octo.android.robospice.persistence.memory.LruCache;
import com.octo.android.robospice.persistence.memory.LruCacheObjectPersister;

/**
 * The app's RoboSpice service. Every reply is a BaseResponse, kept in memory under its request's
 * cache key (the last 100).
 */
public class AppSpiceService extends SpiceService {

    @Override
    public CacheManager createCacheManager(Application application) {
        CacheManager cacheManager = new CacheManager();
        cacheManager.addPersister(new LruCacheObjectPersister<BaseResponse>(BaseResponse.class, new LruCache<Object, CacheItem<BaseResponse>>(100)));
        return cacheManager;
    }
}
