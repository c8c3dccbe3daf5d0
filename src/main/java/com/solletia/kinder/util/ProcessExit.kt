/*
 * Terminates the current application process outright.
 */
package com.solletia.kinder.util;

object ProcessExit {


    fun exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(0)
    }
}
