package os.sdk.ad.med.ad;

/**
 * One interstitial unit of the ad settings (assets/ad_config.json).
 */
public class AdConfig {
    private String adUnitId;

    public String getAdUnitId() {
        return adUnitId;
    }
}
