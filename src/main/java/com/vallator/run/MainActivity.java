/*
 * Hosts the game activity. It keeps a static reference to itself, forwards activity results to the
 * EasyPlatform SDK, answers asset-pack percent and folder queries through static methods, and
 * reports asset download events to XASdk as JSON custom events.
 */
package com.vallator.run;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cocos.game.AppActivity;
import com.ey.sdk.base.pub.EasyPlatform;
import com.xgame.sdk.sdk.XASdk;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppActivity {
    static MainActivity instance;
    String TAG = "MainActivity--";
    String DOWN_ASSETS = "DownAssets";
    String FAST_FOLLOW_ASSET_PACK_NAME = "fast_follow_asset_pack";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the static reference already exists while the base class's
        // creation runs.
        instance = this;
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
        if(UseAssetsPackFlag){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(UseAssetsPackFlag){

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EasyPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    static private Integer fastFollowDownloadingPercent = 0;

    /**
     * Returns the percent as a decimal string. Only "fast-follow" reads the stored value, which
     * starts at 0, so either branch yields "0" for now.
     */
    public static String getAssetPackDownloadingPercent(String pack_name) {
        int p = 0;
        switch (pack_name){
            case "fast-follow":
                p = fastFollowDownloadingPercent;
                break;
            default:
                //other folder
                p = 0;
                break;
        }
        return p+"";
    }
    /**
     * No branch assigns folderPath, so every name returns the empty string.
     */
    public static String getAssetPackFolderPath(String pack_name){
        String folderPath = "";
        switch (pack_name){
            case "fast-follow":
                break;
            default:
                //other folder
                break;
        }
        return folderPath;
    }
    Boolean UseAssetsPackFlag = false;


    /**
     * Adds errorCode only when errorMsg is non-null. If a put throws, the trace is printed and the
     * event is still sent with the keys added so far.
     */
    void Report_Event(String pack_name,String action,String errorMsg){
        JSONObject json = new JSONObject();
        try {
            if(errorMsg != null){
                json.put("errorCode",errorMsg);
            }
            json.put("pack_name",pack_name);
            json.put("da_action",action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XASdk.Inst().customEvent(10,DOWN_ASSETS,json);
    }

}
