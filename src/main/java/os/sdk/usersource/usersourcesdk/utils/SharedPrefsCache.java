/*
 * Wraps the private "af_sp" SharedPreferences file that holds attribution data: a buy-channel map
 * stored as JSON under "BuyChannelMap", an "af_status" marker, and plain string and boolean
 * entries. getInstance must be called with a Context before any instance method, since the
 * preferences and shared editor are static fields set by the constructor. saveBuyChannelMap writes
 * the JSON and sets af_status to 1 in one editor. getBuyChannelMap reads that JSON back through
 * BuyChannelParams and flattens its declared fields into a map. isAfStatusOk reports whether such
 * a save happened.
 */
package os.sdk.usersource.usersourcesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import os.sdk.usersource.usersourcesdk.params.BuyChannelParams;

public class SharedPrefsCache {
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private SharedPrefsCache(Context context) {
        preferences = context.getSharedPreferences("af_sp",
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    private static SharedPrefsCache instance;

    public static SharedPrefsCache getInstance(Context context) {
        // A new instance is built only while preferences is still null; after that the first
        // instance is returned and the context argument is ignored.
        if (preferences == null) {
            synchronized (SharedPrefsCache.class) {
                instance = new SharedPrefsCache(context);
            }
        }
        return instance;
    }


    /**
     * 从缓存中取数据
     */
    public Map<String, Object> getBuyChannelMap() {
        //json:键值对
        String json = preferences.getString("BuyChannelMap", "");
        if (!TextUtils.isEmpty(json)) {
            LogUtil.d("SharePreferencesProxy","Cache getCacheHashMapData--------json---->" + json);

            // Going through BuyChannelParams means only keys matching its fields survive; Gson
            // skips any other JSON names.
            BuyChannelParams buyChannelParams = new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject(), BuyChannelParams.class);
            Map<String, Object> param = new HashMap<String, Object>();
            Class cls = buyChannelParams.getClass();
            Field[] fields = cls.getDeclaredFields();

            for (Field objField : fields) {
                objField.setAccessible(true);
                try {
                    // The cast expects each declared field of BuyChannelParams to hold a String or
                    // null; only IllegalAccessException is caught.
                    param.put(objField.getName(), (String) objField.get(buyChannelParams));

                    LogUtil.d("SharePreferencesProxy","Cache getCacheHashMapData----->field.getName()------->" + objField.getName() + "--------field.get(buyChannelParams)----->" + objField.get(buyChannelParams));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return param;
        }
        // Returns null, not an empty map, when nothing has been saved yet.
        return null;
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        // commit writes to disk synchronously on the caller's thread.
        editor.commit();

    }

    public void saveBoolean(String key, boolean is) {
        editor.putBoolean(key, is);
        editor.commit();
    }

    public boolean saveBuyChannelMap(Map<String, Object> map) {
        SharedPreferences.Editor editor = preferences.edit();
        // flag is false only if Gson serialization throws; then neither key is set, but apply and
        // commit still run on the empty edit.
        boolean flag;
        try {
            //key:value 键值对
            //json:键值对转格式
            String json = new Gson().toJson(map);
            LogUtil.d("SharePreferencesProxy","Cache putHashMapData--------json---->" + json);
            editor.putString("BuyChannelMap", json);
            // The value 1 is the marker isAfStatusOk checks for.
            editor.putInt("af_status", 1);
            flag = true;
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        editor.apply();
        editor.commit();
        return flag;
    }

    public String getString(String key, String value) {
        return preferences.getString(key, value);
    }

    public boolean getBoolean(String key, boolean is) {
        return preferences.getBoolean(key, is);
    }


    public boolean isAfStatusOk() {
        // A missing key reads as 0, so this is false until saveBuyChannelMap has stored the
        // marker.
        int status = preferences.getInt("af_status", 0);
        LogUtil.d("SharePreferencesProxy","Cache isGetCache--------STR_AF_STATUS------->" + status);
        return status == 1;
    }
}
