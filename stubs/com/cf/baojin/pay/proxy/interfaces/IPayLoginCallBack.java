// Stand-in for the maker's pay SDK (com.cf.baojin.pay, not in the tree or on Maven): login result for the pay page.
package com.cf.baojin.pay.proxy.interfaces;

public interface IPayLoginCallBack {
    void onLoginSuccess();
}
