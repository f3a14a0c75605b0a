package os.sdk.ad.med.listener;

public interface InterstitialAdCallback {
    void onInterstitialAdClosed();

    void onInterstitialAdStarted();
}
