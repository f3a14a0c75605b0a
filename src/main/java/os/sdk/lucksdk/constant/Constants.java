/*
 * Shared constants: a no-connection code and the web level intent key.
 */
package os.sdk.lucksdk.constant;

public class Constants {

    public static final int LUCK_SERVICE_NOCONNECTION = 2001;


    public static final String INTENT_WEB_LEVEL = "Intent_Web_level";//网页等级

}
