/*
 * Pools web service clients by key so a caller can reuse one instead of building a new one.
 * GetWSService first evicts entries idle past the timeout, then removes and returns the first
 * entry the comparer accepts, or null. ReleaseWSService appends the client back with a fresh
 * timestamp. A borrowed client is absent from the list until released, so it serves one caller at
 * a time, and both public methods lock the cache instance around the shared list.
 */
package com.mimenex.asbu.webservice.service.wsclientcache;

import com.mimenex.asbu.webservice.service.scheduler.AdvancedScheduleTrigger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

abstract public class WebServiceClientCache<Key, WSClient, KeyCompare extends IWSClientKeyCompare> {
    private static Logger logger = Logger.getLogger(WebServiceClientCache.class);

    class WSClientDataBundle {
        Key mKey;
        long mLastTime;
        WSClient mWsClient;

        WSClientDataBundle() {
            mLastTime = 0L;
        }
    }

    /**
     * Shared by all cache instances and read once at class load: twice the scheduler's repeat
     * interval, compared directly against millisecond differences, e.g. 60000 gives an idle limit
     * of 120000 ms.
     */
    private static int mTimeOut_ms = 2 * AdvancedScheduleTrigger.getRepeatInterval();
    private List<WSClientDataBundle> mCache;
    private Class<KeyCompare> mCompareClass = null;
    private KeyCompare mCompareInstance = null;

    public WebServiceClientCache(Class<KeyCompare> compareClass) {
        mCache = new ArrayList<WSClientDataBundle>();
        mCompareClass = compareClass;
    }

    // Takes a matching client out of the cache; the caller hands it back via ReleaseWSService
    synchronized public WSClient GetWSService(Key key) {
        // Eviction runs before the lookup so a client idle past the limit is never handed out.
        removeDeadWSService();

        KeyCompare cmpInstance = getCompareObj();
        // If the comparer cannot be created, every lookup misses and returns null.
        if (null == cmpInstance) {
            return null;
        }

        for (Iterator<WSClientDataBundle> iterator = mCache.iterator(); iterator.hasNext();) {
            WSClientDataBundle wsClientDataBundle = iterator.next();
            if (cmpInstance.Equal(wsClientDataBundle.mKey, key)) {
                Date currentDate = new Date();
                wsClientDataBundle.mLastTime = currentDate.getTime();

                WSClient rtWsClient = wsClientDataBundle.mWsClient;
                iterator.remove();
                logger.debug("get wsClient from wsClient cache.");
                return rtWsClient;
            }

        }

        logger.debug("can't get wsClient from wsClient cache.");
        return null;
    }

    /**
     * Appends rather than replaces, so several clients can sit under equal keys; a later lookup
     * takes the earliest one added. A null client is not stored.
     */
    synchronized public void ReleaseWSService(Key key, WSClient wsClient) {
        if (null == wsClient) {
            logger.info("wsClient is null, don't release it to cache.");
            return;
        }

        logger.debug("release wsClient.");
        WSClientDataBundle wsClientDataBundle = new WSClientDataBundle();
        Date currentDate = new Date();
        wsClientDataBundle.mKey = key;
        wsClientDataBundle.mLastTime = currentDate.getTime();
        wsClientDataBundle.mWsClient = wsClient;

        mCache.add(wsClientDataBundle);
    }

    /**
     * Runs only from GetWSService, under its lock. Drops entries whose idle time strictly exceeds
     * the limit: with 120000 ms, an entry released 120001 ms ago goes, one released 120000 ms ago
     * stays.
     */
    private void removeDeadWSService() {
        Date curDate = new Date();
        long curTime = curDate.getTime();

        for (Iterator<WSClientDataBundle> iterator = mCache.iterator(); iterator.hasNext();) {
            WSClientDataBundle wsClientDataBundle = iterator.next();

            if (curTime - wsClientDataBundle.mLastTime > mTimeOut_ms) {
                iterator.remove();
                logger.info("wsClient(" + wsClientDataBundle.mKey.toString()
                        + ") is out of time,remove it from wsClient cache.");
            }
        }

    }

    /**
     * Builds the comparer once through its no-argument constructor and reuses it; on failure the
     * error is logged, the field stays null and the next call tries again.
     */
    private KeyCompare getCompareObj() {
        if (null == mCompareInstance) {
            try {
                mCompareInstance = mCompareClass.newInstance();
            } catch (Throwable e) {
                logger.error(e);
            }
        }

        return mCompareInstance;
    }
}
