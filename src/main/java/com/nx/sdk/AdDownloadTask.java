package com.nx.sdk;

import java.util.List;

/** Asks the server for an ad and caches the first one beside the current cache. */
class AdDownloadTask implements Runnable {
    final AdInfo cache;

    AdDownloadTask(AdInfo cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        List<AdInfo> ads = AdManager.requestAds();
        if (!ads.isEmpty()) {
            AdManager.cacheAdImages(ads.get(0), cache);
        }
    }
}
