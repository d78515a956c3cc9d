/*
 * Connects the app's Android lifecycle to EasyPlatform and turns each SDK callback into a game
 * event. onActivityCreate starts the SDK with a listener. Each callback of that listener calls
 * send, which packs the callback's values into a JSONObject and passes it to
 * HelperInterface.sendToGame under the callback's own name. The remaining lifecycle methods only
 * forward to EasyPlatform.
 */
package com.xgame.sdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.EeayListener;
import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.model.UserInfo;
import com.ey.sdk.base.pub.EasyPlatform;
import com.xgame.sdk.cocos.helper.HelperInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's door to the SDK: the application and its activities report here, and every SDK
 * result is handed to HelperInterface for the game.
 */
public class XASdk {
    /**
     * Created lazily by Inst(). The application and main activity class set through
     * attachBaseContext are held on this one shared object.
     */
    private static XASdk instance;
    public Application application;
    public Class<?> mainActivityClass;

    public static XASdk Inst() {
        if (instance == null) {
            instance = new XASdk();
        }
        return instance;
    }

    public void attachBaseContext(Application application, Class<?> mainActivityClass) {
        this.application = application;
        this.mainActivityClass = mainActivityClass;
    }

    public void onAppCreate(Application application) {
        Log.d("onAppCreate " + application.getPackageName());
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // This listener is the only route by which SDK results reach the game. Each callback names
        // its event after itself, so a login reaches the game as
        // XASdkCallback.onLoginResult({"uid":...,"name":...}).
        EasyPlatform.getInstance().initSDK(activity, new EeayListener() {
            @Override
            public void onLoginResult(UserInfo userInfo) {
                send("onLoginResult", "uid", userInfo.getUid(), "name", userInfo.getName());
            }

            @Override
            public void onGameSaveResult(boolean success, String msg) {
                send("onGameSaveResult", "success", success, "msg", msg);
            }

            @Override
            public void onGameDataResult(boolean success, String data) {
                send("onGameDataResult", "success", success, "data", data);
            }

            @Override
            public void onPayResult(boolean success, EasyOrder order, String msg) {
                // The whole order is not sent, only its productId and orderId beside the success
                // flag and the message.
                send("onPayResult", "success", success, "productId", order.productId,
                        "orderId", order.orderId, "msg", msg);
            }

            @Override
            public void onProductsResult(boolean success) {
                send("onProductsResult", "success", success);
            }

            @Override
            public void onSubsResult(boolean success) {
                send("onSubsResult", "success", success);
            }

            @Override
            public void onEntitledResult(boolean entitled) {
                send("onEntitledResult", "entitled", entitled);
            }

            @Override
            public void onAssetPackProgress(String packName, int percent) {
                // percent goes out as a JSON number, for example
                // {"packName":"level2","percent":65}.
                send("onAssetPackProgress", "packName", packName, "percent", percent);
            }

            @Override
            public void onAssetPackResult(String packName, boolean success, String msg) {
                send("onAssetPackResult", "packName", packName, "success", success, "msg", msg);
            }
        });
    }

    /** keysAndValues: key, value, key, value ... */
    static void send(String event, Object... keysAndValues) {
        // Keys and values alternate, so the argument list must have even length with a String at
        // each even index. For example, send("onSubsResult", "success", true) gives
        // {"success":true}. A null value leaves its key out, because JSONObject.put removes the
        // mapping for null.
        JSONObject data = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                data.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // A pair that JSONObject rejects stops the loop, but the pairs put before it stay in
            // data.
            Log.e("send " + event + " failed: " + e);
        }
        // Runs after a failure too, so the game still gets the event, possibly with fewer fields.
        HelperInterface.sendToGame(event, data);
    }

    public void onActivityResume() {
        // Each lifecycle method passes straight to the EasyPlatform method for the same stage;
        // onActivityDestory forwards to onDestroy.
        EasyPlatform.getInstance().onResume();
    }

    public void onActivityPause() {
        EasyPlatform.getInstance().onPause();
    }

    public void onActivityStop() {
        EasyPlatform.getInstance().onStop();
    }

    public void onActivityDestory() {
        EasyPlatform.getInstance().onDestroy();
    }

    public void customEvent(int type, String name, JSONObject json) {
        // ServicesTest expects this to be logged as track
        // {"type":...,"event":...,"properties":...,"user":...}, with super and user properties
        // merged in.
        EasyPlatform.getInstance().track(type, name, json);
    }
}
