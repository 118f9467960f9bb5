package com.cf.chateva;

import android.app.Application;
import android.content.Context;

import com.cf.chateva.global.UserInfo;
import com.cf.chateva.persistence.AweKeyValue;
import com.cf.chateva.util.GlobalActivityManager;

public class AweApplication extends Application {

    public static Context context;

    public static AweApplication instance;

    public static Context getContext() {
        return context;
    }

    public static AweApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // Local store, activity stack and install time serve screens before the privacy consent.
        AweKeyValue.INSTANCE.init(this);
        registerActivityLifecycleCallbacks(GlobalActivityManager.INSTANCE);
        UserInfo.INSTANCE.init();
    }
}
