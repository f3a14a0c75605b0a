/*
 * Builds analytics event names by appending a fixed suffix to a game-name prefix kept in one
 * shared StringBuffer. setGameName must run first, because it creates the buffer holding just the
 * prefix. Until then every getter hits a null buffer. Each getter appends its suffix, copies the
 * result, then cuts the buffer back to the prefix length so the next call starts from the bare
 * prefix again.
 */
package os.sdk.usersource.usersourcesdk.params;

import os.sdk.usersource.usersourcesdk.utils.LogUtil;

public class EventName {
    private static String gameName = "gameName";
    private static StringBuffer stringBuffer = null;

    public static String getAfFail() {
        String eventName = stringBuffer.append(AF_FAIL).toString();
        // Cutting at gameName.length() relies on the buffer still starting with exactly gameName;
        // e.g. "huntingbirds_af_fail" is trimmed back to its first 12 characters, "huntingbirds".
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return eventName;
    }
    private final static String AF_FAIL = "_af_fail";
    public static String getAfSafeChannel() {
        String eventName = stringBuffer.append(AF_SAFE_CHANNEL).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return eventName;
    }
    private final static String AF_SAFE_CHANNEL = "_af_safe_channel";

    public static String getAfSucc() {
        String eventName = stringBuffer.append(AF_SUCC).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return eventName;
    }

    private final static String AF_SUCC = "_af_succ";

    public static String getLuckBalance() {
        String eventName = stringBuffer.append(LUCK_BALANCE).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return eventName;
    }
    private final static String LUCK_BALANCE = "_luck_balance";

    public static String getLuckBalance_balance(String AF_balance, String BY_Balance) {
        // For AF_balance "30" and BY_Balance "2" this yields gameName + "_luck_balance_30_2".
        String eventName =stringBuffer.append(LUCK_BALANCE_).append(AF_balance).append("_").append(BY_Balance).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        LogUtil.d("trackLuckBalance:", "eventName:" + eventName);
        return eventName;
    }
    private final static String LUCK_BALANCE_="_luck_balance_";

    public static void setGameName(String GameName){
        gameName = GameName;
        // Replacing the buffer also drops any suffix left from earlier calls, so the prefix and
        // the buffer always match after this.
        stringBuffer = new StringBuffer(gameName);
    }
}
