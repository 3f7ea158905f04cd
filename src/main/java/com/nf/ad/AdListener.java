/*
 * Game-side callbacks for ad status changes and rewarded-video rewards, each carrying AdInfo.
 */
package com.nf.ad;

public interface AdListener {
    void AdStatusListen(AdInfo data);

    void OnVideoAdReward(AdInfo data);
}
