package os.sdk.lucksdk.listener;

/**
 * What the game hears of the luck draw page and its entry resource.
 */
public interface LuckListener {
    void closeLuckDraw();

    void luckDrawGetReward(String rewardName, int rewardNum);

    void getResourceUrlSuccess(String url);

    void getResourceUrlFailure(String errMsg);
}
