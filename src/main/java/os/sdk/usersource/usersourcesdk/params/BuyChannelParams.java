package os.sdk.usersource.usersourcesdk.params;

/**
 * The conversion values kept in the cache. SharedPrefsCache reads every field as a String.
 */
public class BuyChannelParams {
    private String af_status;
    private String media_source;
    private String campaign;
    private String adset;
}
