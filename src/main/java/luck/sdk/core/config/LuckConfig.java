package luck.sdk.core.config;

import android.content.Context;

import org.json.JSONObject;

/**
 * The luck SDK's config: configJson is the decrypted luckInfo.json, an empty object until then;
 * webUrl is the luck draw page's address.
 */
public class LuckConfig {
    public static JSONObject configJson = new JSONObject();
    private static LuckConfig instance;
    public final Context context;
    public String webUrl = "";

    private LuckConfig(Context context) {
        this.context = context;
    }

    public static synchronized LuckConfig getInstance(Context context) {
        if (instance == null) {
            instance = new LuckConfig(context.getApplicationContext());
        }
        return instance;
    }
}
