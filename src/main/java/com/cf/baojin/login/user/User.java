package com.cf.baojin.login.user;

import com.cf.baojin.login.model.LoginType;
import com.cf.baojin.login.model.UserInfo;
import com.cf.baojin.login.observer.UserStateObserver;
import com.cf.baojin.login.proxy.LoginAppProxy;
import com.cf.baojin.login.repo.LoginResponseBean;
import com.cf.baojin.login.repo.RefreshTokenResBean;
import com.cf.baojin.login.repo.ResponseBaseBean;
import com.cf.baojin.login.repo.UserInfoResponseBean;
import com.cf.baojin.login.storage.LocalKV;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The login session: kept in the SDK's store (section "user"), read back after a restart, and told to the
 * UserStateObservers and the app's ILoginCallBack.
 */
public final class User {
    public static final User instance = new User();

    private static final String SECTION = "user";

    private final CopyOnWriteArrayList<UserStateObserver> observers = new CopyOnWriteArrayList<>();
    private UserInfo userInfo;
    private boolean loaded;

    private User() {
    }

    public static User getInstance() {
        return instance;
    }

    public synchronized UserInfo getUserInfo() {
        if (!loaded) {
            load();
        }
        return userInfo;
    }

    public void addStateObserver(UserStateObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeStateObserver(UserStateObserver observer) {
        observers.remove(observer);
    }

    public synchronized void onLogin(ResponseBaseBean<LoginResponseBean> resp) {
        LoginResponseBean data = resp.data;
        if (data == null) {
            return;
        }
        UserInfo info = new UserInfo();
        info.setUid(str(data.uid));
        info.setToken(str(data.token));
        info.setRefreshToken(str(data.refreshToken));
        info.setTokenExpiredSeconds(num(data.tokenExpiredSeconds));
        info.setRefreshTokenExpiredSeconds(num(data.refreshTokenExpiredSeconds));
        userInfo = info;
        loaded = true;
        save();
    }

    public synchronized void parseUserInfoFromResp(ResponseBaseBean<UserInfoResponseBean> resp) {
        UserInfoResponseBean data = resp.data;
        UserInfo info = getUserInfo();
        if (data == null || data.userInfo == null || info == null) {
            return;
        }
        UserInfoResponseBean.UserInfo remote = data.userInfo;
        info.setAvatar(str(remote.avatar));
        info.setNickname(str(remote.nickname));
        info.setLoginType(LoginType.of(remote.loginType));
        info.setEmail(str(remote.email));
        info.setPhoneNum(str(remote.phoneNum));
        save();
    }

    public synchronized void refreshToken(ResponseBaseBean<RefreshTokenResBean> resp) {
        UserInfo info = getUserInfo();
        if (resp.data == null || info == null) {
            return;
        }
        info.setToken(str(resp.data.token));
        info.setRefreshToken(str(resp.data.refreshToken));
        save();
    }

    public void onLoginSuccess() {
        UserInfo info = getUserInfo();
        if (info == null) {
            return;
        }
        for (UserStateObserver o : observers) {
            o.onLogin(info);
        }
        LoginAppProxy.INSTANCE.getCallBack().reportLogin(info.getUid());
    }

    public void onBindSuccess() {
        UserInfo info = getUserInfo();
        for (UserStateObserver o : observers) {
            o.onBind(info);
        }
        if (info != null) {
            LoginAppProxy.INSTANCE.getCallBack().reportBind(info.getUid());
        }
    }

    public void onLogout() {
        onLogout(false);
    }

    public void onLogout(boolean report) {
        UserInfo old;
        synchronized (this) {
            old = getUserInfo();
            userInfo = null;
            LocalKV kv = new LocalKV(SECTION);
            for (String key : kv.allSectionNameKey()) {
                kv.remove(key);
            }
        }
        for (UserStateObserver o : observers) {
            o.onLogout(old);
        }
        if (report) {
            LoginAppProxy.INSTANCE.getCallBack().reportLogOut();
        }
    }

    private void load() {
        LocalKV kv = new LocalKV(SECTION);
        loaded = true;
        if (kv.getString("uid", "").isEmpty()) {
            userInfo = null;
            return;
        }
        UserInfo info = new UserInfo();
        info.setUid(kv.getString("uid", ""));
        info.setToken(kv.getString("token", ""));
        info.setRefreshToken(kv.getString("refresh_token", ""));
        info.setTokenExpiredSeconds(kv.getLong("token_expired_seconds", 0));
        info.setRefreshTokenExpiredSeconds(kv.getLong("refresh_token_expired_seconds", 0));
        info.setAvatar(kv.getString("avatar", ""));
        info.setNickname(kv.getString("nickname", ""));
        info.setLoginType(LoginType.of(kv.getInt("login_type", 0)));
        info.setEmail(kv.getString("email", ""));
        info.setPhoneNum(kv.getString("phone_num", ""));
        userInfo = info;
    }

    private void save() {
        UserInfo info = userInfo;
        LocalKV kv = new LocalKV(SECTION);
        kv.putString("uid", info.getUid());
        kv.putString("token", info.getToken());
        kv.putString("refresh_token", info.getRefreshToken());
        kv.putLong("token_expired_seconds", info.getTokenExpiredSeconds());
        kv.putLong("refresh_token_expired_seconds", info.getRefreshTokenExpiredSeconds());
        kv.putString("avatar", info.getAvatar());
        kv.putString("nickname", info.getNickname());
        kv.putInt("login_type", info.getLoginType().getValue());
        kv.putString("email", info.getEmail());
        kv.putString("phone_num", info.getPhoneNum());
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static long num(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
