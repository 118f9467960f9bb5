/*
 * Declares a contract that exposes a shared properties object to its implementers' callers.
 */
package com.cf.baojin.datareport

interface CFDataReportCallback {

    val publicProperties: CFDataReporterProperties
}
