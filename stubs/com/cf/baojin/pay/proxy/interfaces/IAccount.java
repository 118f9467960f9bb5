// Stand-in for the maker's pay SDK (com.cf.baojin.pay, not in the tree or on Maven): the account it asks the app for.
package com.cf.baojin.pay.proxy.interfaces;

public interface IAccount {
    String getUserId();

    String getToken();

    String getPhoneNum();

    String getNickname();

    String getAvatar();

    void checkToken();

    void refreshToken();

    void refreshUserInfo();

    void paylogin(IPayLoginCallBack callBack);

    void payloginWithPhoneNum(String phoneNum, IPayLoginCallBack callBack);

    String getloginHistoryListGsonString();
}
