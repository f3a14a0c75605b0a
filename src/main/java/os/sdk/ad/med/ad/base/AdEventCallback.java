package os.sdk.ad.med.ad.base;

/**
 * What an ad manager reports of its ads; index is the show point of the last show.
 */
public interface AdEventCallback {
    void onAdLoaded(String network, String adUnitId, int index);

    void onAdShown(String network, String adUnitId, int index);

    void onAdClicked(String network, String adUnitId, int index);
}
