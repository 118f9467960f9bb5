package com.cf.chateva;

import android.app.Application;
import android.content.Context;

import com.cf.chateva.global.UserInfo;
import com.cf.chateva.module.splash.SplashActivityKt;
import com.cf.chateva.module.welcome.WelcomeStorage;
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
        // Consent given in an earlier run: the SDKs start as they do once the user agrees.
        if (!WelcomeStorage.needShowWelcomePage()) {
            SplashActivityKt.initAfterUserAgree(this);
        }
    }
}
