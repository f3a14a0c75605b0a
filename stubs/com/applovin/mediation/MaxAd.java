// Stand-in for the AppLovin MAX ad service (see README): a filled ad.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    String getFormat();
}
