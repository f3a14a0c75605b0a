package os.sdk.ad.med.ad;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import os.sdk.ad.med.analysis.EventName;

/**
 * Reads the ad settings shipped in assets/ad_config.json: the game name and the ad units. The
 * interstitial units keep their order; the first is the start-up unit.
 */
public class AdManager {
    private static final String CONFIG_FILE = "ad_config.json";
    private static AdManager instance;
    private static List<AdConfig> adConfigs = new ArrayList<>();
    private static String rewardedAdUnitId;
    private final Context context;

    public enum Network {
        APPLOVIN("AppLovin");
        private final String name;

        Network(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private static class Settings {
        String gameName;
        List<AdConfig> interstitials;
        String rewarded;
    }

    private AdManager(Context context) {
        this.context = context;
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Sets the game name on EventName, which AnalyzeMgr reads right after this.
     */
    public void init() {
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            Settings settings = new Gson().fromJson(reader, Settings.class);
            adConfigs = settings.interstitials;
            rewardedAdUnitId = settings.rewarded;
            EventName.setGameName(settings.gameName);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
        }
    }

    public static List<AdConfig> getAdConfigs() {
        return adConfigs;
    }

    public static String getRewardedAdUnitId() {
        return rewardedAdUnitId;
    }
}
