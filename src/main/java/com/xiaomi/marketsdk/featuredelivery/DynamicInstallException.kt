/*
 * Runtime exception that carries an install error code and also shows it in its message.
 */
package com.xiaomi.marketsdk.featuredelivery

class DynamicInstallException(val errorCode: Int) :
    RuntimeException("Split Install Error: " + errorCode)
