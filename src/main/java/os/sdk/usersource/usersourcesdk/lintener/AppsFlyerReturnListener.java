package os.sdk.usersource.usersourcesdk.lintener;

import java.util.Map;

/**
 * What the game's application hears of the install's attribution.
 */
public interface AppsFlyerReturnListener {
    void onAppsFlyerReturnSuccess(Map<String, Object> map);

    void onAppsFlyerReturnFailure(String message);

    void onAppsFlyerReturnChannel(boolean isNoOrganic, boolean isSafeChannel);

    void onAppsFlyerReturnIsBuyFb(boolean isBuyFb);

    void onAppsFlyerReturnAdSet(String adSet);

    /**
     * @param isDelay whether the result is known yet
     */
    void onAppsFlayerIsOrganicIsSafeChannel(boolean isDelay, boolean isOrganic, boolean isSafeChannel);
}
