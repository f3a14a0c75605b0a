// Stand-in for the AppLovin MAX ad service (see README): the callbacks of a rewarded video.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad);
}
