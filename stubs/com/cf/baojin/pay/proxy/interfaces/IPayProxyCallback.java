// Stand-in for the maker's pay SDK (com.cf.baojin.pay, not in the tree or on Maven): the app opens pay pages.
package com.cf.baojin.pay.proxy.interfaces;

import android.content.Context;

public interface IPayProxyCallback {
    void startWebActivity(Context context, String url, String title);
}
