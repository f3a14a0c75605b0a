package luck.sdk.core.attribution;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the install's attribution that the attribution SDK cached in its "af_sp" preferences.
 */
public class AttributionHelper {
    private static AttributionHelper instance;
    public final Context context;

    private AttributionHelper(Context context) {
        this.context = context;
    }

    public static synchronized AttributionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AttributionHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return the cached af_status ("Organic", "Non-organic"), or "" when unknown
     */
    public String getAttribution() {
        String json = context.getSharedPreferences("af_sp", Context.MODE_PRIVATE).getString("BuyChannelMap", "");
        try {
            return json.isEmpty() ? "" : new JSONObject(json).optString("af_status", "");
        } catch (JSONException e) {
            return "";
        }
    }
}
