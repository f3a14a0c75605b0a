/*
 * Builds the analytics event names used by AnalyzeMgr by joining a game-name prefix to fixed
 * suffixes. Most getters share one StringBuffer seeded by setGameName: each appends its suffix,
 * copies the result, then deletes back to the prefix length, so the buffer again holds only the
 * prefix. These buffer getters throw NullPointerException until setGameName has run. The banner
 * getters instead concatenate with gameName directly and fall back to the "appName" default. Some
 * getters also choose the suffix from an ad-network string or from an index set through
 * setInterstitial_Place_Index.
 */
package os.sdk.ad.med.analysis;

import java.util.Date;

import os.sdk.ad.med.ad.AlMaxMgr;

public class EventName {
    /**
     * Prefix of every event name; the "appName" default reaches only the getters that concatenate
     * directly, since the buffer does not exist before setGameName.
     */
    private static String gameName = "appName";
    /**
     * Holds exactly gameName between calls, which every buffer getter relies on when it cuts back
     * with delete(gameName.length(), length()).
     */
    private static StringBuffer stringBuffer;
    private final static String _App_Start = "_app_start";
    private final static String _App_Leave = "_app_leave";
    private final static String _App_Alive = "_app_live";
    private final static String _App_Resume = "_app_resume";
    private final static String _Interstitial_Show = "_Interstitial_show";
    private final static String _Video_Show = "_video_show";
    private final static String _Ad_Show = "_ad_show";
    private final static String _Ad_Click="_ad_click";
    private final static String _ad_banner_load="_ad_banner_load";
    private final static String _ad_banner_load_un="_ad_banner_load_un";
    private final static String _ad_banner_load_fb="_ad_banner_load_fb";
    private final static String _ad_banner_load_am="_ad_banner_load_am";
    private final static String _ad_banner_load_al="_ad_banner_load_al";
    private final static String _ad_banner_load_is="_ad_banner_load_is";
    private final static String _ad_banner_load_cb="_ad_banner_load_cb";
    private final static String _ad_banner_load_mb="_ad_banner_load_mb";
    private final static String _ad_banner_load_vg="_ad_banner_load_vg";
    private final static String _ad_banner_load_ac="_ad_banner_load_ac";

    private final static String _ad_banner_show_un = "_ad_banner_show_un";
    private final static String _ad_banner_show_fb = "_ad_banner_show_fb";
    private final static String _ad_banner_show_am = "_ad_banner_show_am";
    private final static String _ad_banner_show_al = "_ad_banner_show_al";
    private final static String _ad_banner_show_is = "_ad_banner_show_is";
    private final static String _ad_banner_show_cb = "_ad_banner_show_cb";
    private final static String _ad_banner_show_mb = "_ad_banner_show_mb";
    private final static String _ad_banner_show_vg = "_ad_banner_show_vg";
    private final static String _ad_banner_show_ac = "_ad_banner_show_ac";

    private final static String _ad_banner_click_un="_ad_banner_click_un";
    private final static String _ad_banner_click_fb="_ad_banner_click_fb";
    private final static String _ad_banner_click_am="_ad_banner_click_am";
    private final static String _ad_banner_click_al="_ad_banner_click_al";
    private final static String _ad_banner_click_is="_ad_banner_click_is";
    private final static String _ad_banner_click_cb="_ad_banner_click_cb";
    private final static String _ad_banner_click_mb="_ad_banner_click_mb";
    private final static String _ad_banner_click_vg="_ad_banner_click_vg";
    private final static String _ad_banner_click_ac="_ad_banner_click_ac";
    private final static String _ad_banner_show="_ad_banner_show";
    private final static String _Ad_Request="_ad_request";
    private final static String _Ad_Fill="_ad_fill";
    private final static String _User="_user";
    private final static String _Ad_Trigger_Show="_ad_trigger_show";
    private final static String _Video_Trigger_Show="_video_trigger_show";
    private final static String _Interstitial_Trigger_Show="_Interstitial_trigger_show";
    /**
     * Chooses what get_Interstitial_Place_Gameend returns: 1 picks the resume suffix, and any
     * other value, including the initial 0, picks the game-end suffix.
     */
    private static int mInterstitial_place_index;
    private final static String _Ad_Show_Fb="_ad_show_fb";
    private final static String _Ad_Show_Am="_ad_show_am";
    private final static String _Ad_Show_Un="_ad_show_un";
    private final static String _Ad_Show_Al="_ad_show_al";
    private final static String _Ad_Show_Is="_ad_show_is";
    private final static String _Ad_Show_Cb="_ad_show_cb";
    private final static String _Ad_Show_Mb="_ad_show_mb";
    private final static String _Ad_Show_Vg="_ad_show_vg";
    private final static String _Ad_Show_Ac="_ad_show_ac";
    private static final String _Interstitial_Place_Start="_interstitial_place_start";
    private final static String _Interstitial_Place_Resume="_interstitial_place_resume";
    private final static String _Interstitial_Place_Gameend="_interstitial_place_gameend";
    private final static String _Video_Reward="_video_reward";
    private final static String _Fb_Installed="_fb_install";

    /**
     * Map keys for ad events. The class is a non-static inner class, but its members are
     * compile-time constants, so callers read them as EventName.EventAdKey._Ad_Id without any
     * instance. The value of _Ad_TYPE keeps its leading underscore and capitals, unlike the other
     * keys.
     */
    public class EventAdKey{
        public final static String _Ad_Cause="ad_cause";
        public final static String _Ad_TYPE="_Ad_TYPE";
        public final static String _Ad_Source="ad_source";
        public final static String _Ad_Id="ad_id";
        public final static String _Ad_Entry="entry";
    }


    /**
     * Reseeds the buffer with the new name, dropping anything it held, so buffer content and
     * prefix length stay in step when the name is set again. A null name throws from the
     * StringBuffer constructor.
     */
    public static void setGameName(String gameName1) {
        gameName = gameName1;
        stringBuffer = new StringBuffer(gameName);
    }

    /**
     * Example: after setGameName("demo") the buffer is "demo". Appending gives "demo_app_start",
     * which is copied and returned, and delete(4, 14) leaves "demo" for the next getter.
     */
    public static String get_App_Start() {
        String event = stringBuffer.append(_App_Start).toString();
        // Without this cut-back the next getter would append to the previous name, e.g.
        // "demo_app_start_app_resume".
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    /**
     * Logged by AnalyzeMgr.onAppPause together with the elapsed time.
     */
    public static String get_App_Leave() {
        String event = stringBuffer.append(_App_Leave).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    public static String get_App_Resume() {
        String event = stringBuffer.append(_App_Resume).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    public static String get_Ad_Show() {
        String event = stringBuffer.append(_Ad_Show).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    /**
     * The suffix keeps a capital I, giving names such as "demo_Interstitial_show", unlike the
     * lower-case suffixes around it.
     */
    public static String get_Interstitial_Show() {
        String event = stringBuffer.append(_Interstitial_Show).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    public static String get_Video_Show() {
        String event = stringBuffer.append(_Video_Show).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    public static String get_Ad_Click() {
        String event = stringBuffer.append(_Ad_Click).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    public static String get_ad_banner_show() {
        String event = stringBuffer.append(_ad_banner_show).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    /**
     * Returns the current prefix, which is "appName" if setGameName was never called.
     */
    public static String getGameName(){
        return gameName;
    }

    /**
     * Called from AnalyzeMgr's user timer, so it throws if that timer fires before setGameName has
     * run.
     */
    public static String get_User(){
        String event = stringBuffer.append(_User).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    /**
     * Called from the app-alive timer; the accompanying "live" value comes from AnalyzeMgr.
     */
    public static String get_App_Alive(){
        String event = stringBuffer.append(_App_Alive).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    public static String get_Ad_Request(){
        String event = stringBuffer.append(_Ad_Request).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    public static String get_Ad_Fill(){
        String event = stringBuffer.append(_Ad_Fill).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    public static String get_Ad_Trigger_Show(){
        String event = stringBuffer.append(_Ad_Trigger_Show).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    public static String get_Video_Trigger_Show(){
        String event = stringBuffer.append(_Video_Trigger_Show).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    /**
     * Reads _Interstitial_Trigger_Show, whose suffix also keeps the capital I, e.g.
     * "demo_Interstitial_trigger_show".
     */
    public static String get_Interstitia_Trigger_Show(){
        String event = stringBuffer.append(_Interstitial_Trigger_Show).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    /**
     * The per-network show getters from here down to get_Ad_Show_Ac are picked by
     * AnalyzeMgr.logEventAdSource from the network string.
     */
    public static String get_Ad_Show_Fb(){
        String event = stringBuffer.append(_Ad_Show_Fb).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    public static String get_Ad_Show_Am(){
        String event = stringBuffer.append(_Ad_Show_Am).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    public static String get_Ad_Show_Un(){
        String event = stringBuffer.append(_Ad_Show_Un).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    public static String get_Ad_Show_Al(){
        String event = stringBuffer.append(_Ad_Show_Al).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    public static String get_Ad_Show_Is(){
        String event = stringBuffer.append(_Ad_Show_Is).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    public static String get_Ad_Show_Cb(){
        String event = stringBuffer.append(_Ad_Show_Cb).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }
    public static String get_Ad_Show_Mb(){
        String event = stringBuffer.append(_Ad_Show_Mb).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }
    public static String get_Ad_Show_Vg(){
        String event = stringBuffer.append(_Ad_Show_Vg).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }
    public static String get_Ad_Show_Ac(){
        String event = stringBuffer.append(_Ad_Show_Ac).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    public static String get_Interstitial_Place_Start(){
        String event = stringBuffer.append(_Interstitial_Place_Start).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    public static String get_Interstitial_Place_Resume(){
        String event = stringBuffer.append(_Interstitial_Place_Resume).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    /**
     * When mInterstitial_place_index is 1 this returns the same name as
     * get_Interstitial_Place_Resume. Otherwise it stamps AlMaxMgr.lastPlayTime with the current
     * time before building the game-end name, so calling this getter changes ad-manager state.
     */
    public static String get_Interstitial_Place_Gameend(){
        String event;
        if(mInterstitial_place_index==1){
            event = stringBuffer.append(_Interstitial_Place_Resume).toString();
        }else{
            AlMaxMgr.lastPlayTime = new Date();
            event = stringBuffer.append(_Interstitial_Place_Gameend).toString();
        }
        // Runs after either branch, so the buffer returns to the bare prefix whichever suffix was
        // used.
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    public static String get_Video_Reward(){
        String event = stringBuffer.append(_Video_Reward).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    public static String get_Fb_Installed(){
        String event = stringBuffer.append(_Fb_Installed).toString();
        stringBuffer.delete(gameName.length(), stringBuffer.length());
        return event;
    }

    /**
     * This getter and the banner getters below read gameName directly, so they work before
     * setGameName and then yield names such as "appName_ad_banner_load".
     */
    public static String get_ad_banner_load(){
        return gameName+_ad_banner_load;
    }

    /**
     * Uses a literal suffix of the same form as the per-network click names, e.g.
     * "demo_ad_banner_click".
     */
    public static String get_ad_banner_click(){
        return gameName+"_ad_banner_click";
    }

    /**
     * Unity Ads, Google AdMob, AppLovin, IronSource, Chartboost and Vungle must match exactly,
     * while Facebook, Mintegral and AdColony match as lower-cased substrings, so "Facebook
     * Bidding" maps to the _fb name. The checks run in order and the first match wins. An
     * unmatched source leaves event_name at its initial value, and a null source throws at the
     * first toLowerCase.
     */
    public static String getBannerLoadName(String ad_source){
        String event_name ="";
        if ("Unity Ads".equals(ad_source)) {
            event_name =gameName + _ad_banner_load_un;
        } else if (ad_source.toLowerCase().indexOf("facebook") != -1) {
            event_name =gameName + _ad_banner_load_fb;
        } else if ("Google AdMob".equals(ad_source)) {
            event_name =gameName + _ad_banner_load_am;
        } else if ("AppLovin".equals(ad_source)) {
            event_name =gameName + _ad_banner_load_al;
        } else if ("IronSource".equals(ad_source)) {
            event_name =gameName + _ad_banner_load_is;
        } else if("Chartboost".equals(ad_source)){
            event_name =gameName + _ad_banner_load_cb;
        } else if(ad_source.toLowerCase().indexOf("mintegral") != -1){
            event_name =gameName + _ad_banner_load_mb;
        } else if("Vungle".equals(ad_source)){
            event_name =gameName + _ad_banner_load_vg;
        } else if(ad_source.toLowerCase().indexOf("adcolony") != -1){
        event_name =gameName + _ad_banner_load_ac;
        }
        return event_name;
    }

    /**
     * Same matching rules and order as getBannerLoadName, with the click suffixes.
     */
    public static String getBannerClickName(String ad_source){
        String event_name ="";
        if ("Unity Ads".equals(ad_source)) {
            event_name =gameName + _ad_banner_click_un;
        } else if (ad_source.toLowerCase().indexOf("facebook") != -1) {
            event_name =gameName + _ad_banner_click_fb;
        } else if ("Google AdMob".equals(ad_source)) {
            event_name =gameName + _ad_banner_click_am;
        } else if ("AppLovin".equals(ad_source)) {
            event_name =gameName + _ad_banner_click_al;
        } else if ("IronSource".equals(ad_source)) {
            event_name =gameName + _ad_banner_click_is;
        } else if("Chartboost".equals(ad_source)){
            event_name =gameName + _ad_banner_click_cb;
        } else if(ad_source.toLowerCase().indexOf("mintegral") != -1){
            event_name =gameName + _ad_banner_click_mb;
        } else if("Vungle".equals(ad_source)){
            event_name =gameName + _ad_banner_click_vg;
        } else if(ad_source.toLowerCase().indexOf("adcolony")!=-1){
            event_name =gameName + _ad_banner_click_ac;
        }
        return event_name;
    }

    /**
     * Same rules again with the show suffixes. Adding a network means extending these three chains
     * and AnalyzeMgr.logEventAdSource alike.
     */
    public static String getBannerShowName(String ad_source){
        String event_name ="";
        if ("Unity Ads".equals(ad_source)) {
            event_name =gameName + _ad_banner_show_un;
        } else if (ad_source.toLowerCase().indexOf("facebook") != -1) {
            event_name =gameName + _ad_banner_show_fb;
        } else if ("Google AdMob".equals(ad_source)) {
            event_name =gameName + _ad_banner_show_am;
        } else if ("AppLovin".equals(ad_source)) {
            event_name =gameName + _ad_banner_show_al;
        } else if ("IronSource".equals(ad_source)) {
            event_name =gameName + _ad_banner_show_is;
        } else if("Chartboost".equals(ad_source)){
            event_name =gameName + _ad_banner_show_cb;
        } else if(ad_source.toLowerCase().indexOf("mintegral") != -1){
            event_name =gameName + _ad_banner_show_mb;
        } else if("Vungle".equals(ad_source)){
            event_name =gameName + _ad_banner_show_vg;
        } else if(ad_source.toLowerCase().indexOf("adcolony")!=-1){
            event_name =gameName + _ad_banner_show_ac;
        }
        return event_name;
    }



    /**
     * Kept until changed and read only by get_Interstitial_Place_Gameend, where the value 1 alone
     * has a special meaning.
     */
    public static void setInterstitial_Place_Index(int interstitial_place_index){
        mInterstitial_place_index = interstitial_place_index;
    }

}
