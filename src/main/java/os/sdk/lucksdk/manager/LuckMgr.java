/*
 * Fetches an entry resource URL from a server and opens a web page for the luck entry.
 * instanceInithWithDelegate stores the listener, marks the SDK initialised and loads an
 * AES-encrypted local config whose app name is passed to EventName; showLuckDraw does nothing
 * until it has run. getEventEntryRes reports success or failure to the listener, retries failures
 * every three seconds on the main thread and, when offline, waits on a connectivity receiver that
 * calls it again. onDestory clears the listener, the receiver and pending retries, which stops
 * both retry paths.
 */
package os.sdk.lucksdk.manager;

import luck.sdk.core.attribution.AttributionHelper;
import luck.sdk.core.config.LuckConfig;
import luck.sdk.core.event.EventName;
import luck.sdk.core.event.EventTracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import os.sdk.lucksdk.constant.Constants;
import os.sdk.lucksdk.entity.GetResourceUrlEntity;
import os.sdk.lucksdk.listener.LuckListener;
import os.sdk.lucksdk.ui.WebViewActivity;
import os.sdk.lucksdk.utils.AES;
import os.sdk.lucksdk.utils.AppUtil;
import os.sdk.lucksdk.utils.FileUtil;
import os.sdk.lucksdk.utils.LogUtil;
import os.sdk.lucksdk.utils.NetworkUtil;
import os.sdk.lucksdk.utils.OkHttpUtil;
import os.sdk.lucksdk.utils.Utils;

public class LuckMgr {

    public static final String TAG = "LuckMgr";

    /**
     * Holds the single instance; the context from the first getInstance call is kept for its
     * lifetime.
     */
    public static LuckMgr mInstance;
    public final Context mContext;

    /**
     * Registered at most once, when a fetch finds no network, and unregistered only by onDestory.
     */
    public NetworkBroadcastReceiver mLuckNetWorkBroadcastReceiver;

    public LuckListener luckListener;

    /**
     * Replaced by a new main-looper handler on each failed fetch; onDestory removes pending
     * retries through it.
     */
    public Handler mLuckMgrhandler;

    public static boolean inited = false;
    /**
     * Empty until a fetch returns code 0, then holds the URL from the response data.
     */
    public String resourceUrl = "";

    public LuckMgr(Context context) {
        this.mContext = context;
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static LuckMgr getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LuckMgr.class) {
                mInstance = new LuckMgr(context);
            }
        }
        return mInstance;

    }

    /***
     * 注册网络监听广播
     */
    private void registerNetWorkBroadcastReceiver(int error) {
        // The null check keeps repeated offline fetches from registering a second receiver.
        if(null==mLuckNetWorkBroadcastReceiver) {
            mLuckNetWorkBroadcastReceiver = new NetworkBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mLuckNetWorkBroadcastReceiver, filter);
        }
    }

    /**
     * 获取入口资源
     */
    public void getEventEntryRes() {
       if(NetworkUtil.isNetworkAvailable(mContext)){

           // The request reads base?attribution=A&packageName=P, where A is the stored attribution
           // and P this app's package name.
           StringBuilder resUrl = new StringBuilder(OkHttpUtil.getInstance().get_Resource_url())
                   .append("?")
                   .append("attribution")
                   .append("=")
                   .append(AttributionHelper.getInstance(mContext).getAttribution())
                   .append("&")
                   .append("packageName")
                   .append("=")
                   .append(AppUtil.getPackageName(mContext));

           String  url= resUrl.toString();
           LogUtil.d(TAG,"getEventEntryRes:get_Resource_url: "+resUrl);

           OkHttpUtil.getInstance().doGet(url, new Callback() {

               @Override
               public void onFailure(Call call, IOException e) {
                   LogUtil.d(TAG,"getEventEntryRes onFailure: getMessage--->"+e.getMessage());
                   // After onDestory there is no listener, and no retry.
                   if (luckListener == null) {
                       return;
                   }
                   // The listener hears of the failure before the retry is scheduled.
                   luckListener.getResourceUrlFailure(e.getMessage());
                   //获取入口服务器错误，3秒后再次请求
                   // The retry runs on the main thread, which already loops, so this thread returns.
                   mLuckMgrhandler = new Handler(Looper.getMainLooper());
                   // Each failure schedules one more call after 3000 ms, so a failing server is
                   // asked again every three seconds until it answers or onDestory clears the
                   // listener.
                   mLuckMgrhandler.postDelayed(() -> {
                       //再次请求
                       getEventEntryRes();
                   }, 3000);

               }

               @Override
               public void onResponse(Call call, Response response) throws IOException {
                   // 具体响应
                   String jsonData = response.body().string();
                   LogUtil.d(TAG, "getEventEntryRes onResponse: getMessage--->" + jsonData);
                   // A response with a nonzero code is dropped: no listener call and no retry.
                   GetResourceUrlEntity getResourceUrlEntity = new Gson().fromJson(jsonData, GetResourceUrlEntity.class);
                   if(null!=getResourceUrlEntity){
                       if(getResourceUrlEntity.getCode()==0) {
                           //成功
                           resourceUrl = getResourceUrlEntity.getData().getResourceUrl();
                           LogUtil.d(TAG,"getEventEntryRes resourceUrl!=null: "+resourceUrl);
                           // After onDestory there is no listener to tell.
                           if (luckListener != null) {
                               luckListener.getResourceUrlSuccess(resourceUrl);
                           }
                       }

                   }
               }
           });
       }else {
           // Offline, there is no timed retry; the connectivity receiver starts the next fetch
           // once the network returns.
           luckListener.getResourceUrlFailure("No connection");
           registerNetWorkBroadcastReceiver(Constants.LUCK_SERVICE_NOCONNECTION);
       }
    }

    public LuckListener getLuckListener() {
        return luckListener;
    }

    /**
     * 初始化luck sdk
     *
     * @param debug         是否为Debug模式
     * @param luckDelegate 委托回调
     */
    public void instanceInithWithDelegate(boolean debug, LuckListener luckDelegate) {
        this.luckListener = luckDelegate;
        LogUtil.setDebugLog(debug);
        // Set before the config is read, so a failed decrypt or parse still leaves showLuckDraw
        // enabled.
        inited = true;
        Log.d(TAG, "BUILD: os-sdk-luck-v1.0.1-gitdea7cbe-s2020-08-18 15:35");
        //确保统计实例已创建
        EventTracker.getInstance();
        EventTracker.context = mContext;
        //读取并解密本地配置
        LuckConfig luckConfig = LuckConfig.getInstance(mContext);
        String content = FileUtil.readContent(luckConfig.context, "luckInfo.json");
        try {
            // Only the listed checked exceptions are caught and printed; on any of them
            // EventName.init is skipped.
            String json = AES.decrypt(content);
            LuckConfig.configJson = new JSONObject(json);
            String appName;
            // isNull is true for a missing key or a JSON null; then the name comes from
            // Utils.getAppName and, unlike a configured name, is not lowercased.
            if (LuckConfig.configJson.isNull("appName")) {
                appName = Utils.getAppName(luckConfig.context);
            } else {
                appName = LuckConfig.configJson.optString("appName", "").toLowerCase();
            }
            LogUtil.d("LuckConfig", "appName:" + appName);
            EventName.init(appName);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 销毁
     */
    public void onDestory(){
        // Clearing the listener first makes a fetch still in flight return early from onFailure
        // without scheduling another retry.
        if(luckListener!=null){
            luckListener = null;
        }
        if(mLuckNetWorkBroadcastReceiver!=null){
            mContext.unregisterReceiver(mLuckNetWorkBroadcastReceiver);
            mLuckNetWorkBroadcastReceiver = null;
        }

        if(mLuckMgrhandler!=null){
            // A null token removes every pending callback and message on this handler, including a
            // queued retry.
            mLuckMgrhandler.removeCallbacksAndMessages(null);
        }
    }


    public class NetworkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {


            // Runs on each connectivity change; only a change that leaves the network available
            // starts a new fetch.
            if(NetworkUtil.isNetworkAvailable(context)) {
                //1.重新请求
                getEventEntryRes();
                LogUtil.i("LuckNetWorkBroadcastReceiver", "Network is Connected");
            }else{
                //2.无网络
                LogUtil.i("LuckNetWorkBroadcastReceiver", "Network is not Connected");
            }

        }

    }

    /**
     * 显示luck入口
     */
    public void showLuckDraw(int level) {
        if(inited){
            EventTracker eventTracker = EventTracker.getInstance();
            // EventName.builder is shared. It holds the prefix, and the suffix is appended here,
            // locked against the luck page's threads.
            String eventName;
            synchronized (EventName.builder) {
                // With a prefix of "app", the builder becomes "app_luck3_entry_click", and the
                // delete from index 3 to the end restores "app" for the next caller.
                eventName = EventName.builder.append("_luck3_entry_click").toString();
                //还原为前缀
                EventName.builder.delete(EventName.prefix.length(), EventName.builder.length());
            }
            eventTracker.track(eventName, null);
            Intent luckIntent = new Intent(mContext, WebViewActivity.class);
            // The level travels to WebViewActivity under the INTENT_WEB_LEVEL key.
            luckIntent.putExtra(Constants.INTENT_WEB_LEVEL, level);
            mContext.startActivity(luckIntent);
        }
    }




}
