package os.sdk.lucksdk.utils;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * One OkHttpClient for the SDK. The entry-resource address is the setting luck.resource.url (a
 * system property), by default the server of stubs/ on this machine.
 */
public class OkHttpUtil {
    private static final String RESOURCE_URL_SETTING = "luck.resource.url";
    private static final String DEFAULT_RESOURCE_URL = "http://localhost:8686/resource";
    private static OkHttpUtil instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized OkHttpUtil getInstance() {
        if (instance == null) {
            instance = new OkHttpUtil();
        }
        return instance;
    }

    public String get_Resource_url() {
        return System.getProperty(RESOURCE_URL_SETTING, DEFAULT_RESOURCE_URL);
    }

    public void doGet(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
