package luck.sdk.core.event;

/**
 * The luck SDK's event names are prefix + suffix. Callers append the suffix to the shared builder,
 * then delete back to the prefix. Both stay empty until init(appName).
 */
public class EventName {
    public static String prefix = "";
    public static StringBuilder builder = new StringBuilder();

    public static void init(String appName) {
        prefix = appName;
        builder = new StringBuilder(appName);
    }
}
