/*
 * Sets up process-wide state when the application starts: onCreate stores the application context
 * in appContext, creates a WXAPI for wxAppId and registers it through initWxApi, and then
 * initializes MobSDK. Other code reads both objects through the static fields, which stay null
 * until onCreate has run.
 */
package com.melvifen.video;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.mob.MobSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class InitApp extends MultiDexApplication {
    public static Context appContext;
    public static IWXAPI wxApi;
    public static String  wxAppId = "YOUR_WECHAT_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        initWxApi(this);
        MobSDK.init(this);
    }

    public static void initWxApi(Application app){
        wxApi = WXAPIFactory.createWXAPI(app,wxAppId,false);
        wxApi.registerApp(wxAppId);
    }
}
