package os.sdk.ad.med.listener;

/**
 * The window that the asker of a rewarded video shows while the video loads.
 */
public interface LoadingRewardVideoView {
    void showLoadingRewardVideoWindow();

    void hideLoadingRewardVideoWindow();

    boolean isShowing();
}
