// Stand-in for the maker's pay SDK (com.cf.baojin.pay, not in the tree or on Maven): pay events the app reports.
package com.cf.baojin.pay.proxy.interfaces;

import java.util.Map;

public interface IPayRpt {
    void payReport(String tableName, Map<String, Object> mapParam, Object rptTransParam);
}
