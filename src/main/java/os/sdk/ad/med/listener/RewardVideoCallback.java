package os.sdk.ad.med.listener;

public interface RewardVideoCallback {
    void rewardVideoReward();

    void rewardVideoClose();
}
