/*
 * Ties XASdk into the app lifecycle. attachBaseContext hands the SDK the application and the
 * MainActivity class, then registers callbacks that forward stop, destroy, resume and pause for
 * every activity. SDK creation and the Cocos bridge run only for MainActivity. Android calls
 * attachBaseContext before onCreate, so the app-create hook runs after this setup.
 */
package com.vallator.run;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.xgame.sdk.cocos.helper.HelperInterface;
import com.xgame.sdk.cocos.helper.HelperListener;
import com.xgame.sdk.sdk.XASdk;

public class MyApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        XASdk.Inst().attachBaseContext(this,MainActivity.class);
        // Registered here, before any activity exists, so no activity creation is missed.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                XASdk.Inst().onActivityStop();
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                XASdk.Inst().onActivityDestory();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                //只在MainActivity创建时初始化SDK和Cocos回调
                if (activity.getClass() == MainActivity.class) {
                    XASdk.Inst().onActivityCreate(activity, savedInstanceState);
                    HelperInterface.init(new HelperListener() {
                        @Override
                        public void callToCocos(final String jsonString) {
                            // Posts evaluation to the Cocos game thread, whatever thread the SDK
                            // calls from.
                            CocosHelper.runOnGameThread(new Runnable() {
                                @Override
                                public void run() {
                                    CocosJavascriptJavaBridge.evalString(jsonString);
                                }
                            });
                        }
                    });
                }
            }

            // Start and save-state need no SDK hook, so these callbacks are empty.
            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                XASdk.Inst().onActivityResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                XASdk.Inst().onActivityPause();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XASdk.Inst().onAppCreate(this);
    }
}
