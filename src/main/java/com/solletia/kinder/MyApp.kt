/*
 * Sets up the whole app when it is created. It stores itself for global access and installs a
 * logcat log sink. Outside LeakCanary's analyzer process it also reads display metrics and version
 * info, initializes the native interface, configures Beta upgrade checks and Bugly, and starts
 * StatService statistics. A lifecycle callback counts started activities. When that count falls to
 * zero, every activity passed to registerActivity is finished, so tracking depends on callers
 * pairing registerActivity with unregisterActivity.
 */
package com.solletia.kinder

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import com.baidu.mobstat.StatService
import com.solletia.kinder.logging.LogHub
import com.solletia.kinder.logging.LogcatSink
import com.syrovan.api.HMJniInterface
import com.syrovan.app.MyApplication
import com.squareup.leakcanary.LeakCanary
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta

class MyApp : MyApplication() {
    /**
     * Activities that finishAllActivities will close; being a HashSet, registering the same
     * activity twice keeps one entry.
     */
    private val activities: HashSet<Activity> = HashSet<Activity>()
    /**
     * Number of activities between onActivityStarted and onActivityStopped. Because a new activity
     * starts before the old one stops, it stays at 1 or more while moving between screens.
     */
    private var activityCount = 0
    private var appPackageName = ""

    private fun startStatistics() {
        StatService.setAuthorizedState(this, false)
        StatService.start(this)
    }

    fun registerActivity(activity: Activity) {
        activities.add(activity)
    }

    fun finishAllActivities() {
        for (activity in activities) {
            activity.finish()
        }
    }

    fun unregisterActivity(activity: Activity) {
        if (activities.contains(activity)) {
            activities.remove(activity)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before anything else so instance and getContext work for the rest of onCreate;
        // reading them earlier throws, since appCtx is lateinit.
        appCtx = this
        //init logger
        LogHub.instance.setLogger(LogcatSink())
        // In the analyzer process only the logger is set up: no metrics, version, SDKs, callbacks
        // or statistics.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return
        }
        // A failure here is only printed, and appVersion and appPackageName keep their earlier
        // values.
        try {
            val wm = getSystemService(WINDOW_SERVICE) as WindowManager
            // Fills the shared companion DisplayMetrics in place.
            wm.defaultDisplay.getMetrics(displayMetrics)
            //获取包管理器
            val pm: PackageManager = getPackageManager()
            //获取包信息
            val packageInfo = pm.getPackageInfo(getPackageName(), 0)
            //获取版本号
            val versionCode: Int = packageInfo.versionCode
            appVersion = packageInfo.versionName
            appPackageName = packageInfo.packageName
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        LeakCanary.install(this)
        val jni = HMJniInterface()
        jni.init()
        /**** Beta高级设置   */
        Beta.autoCheckUpgrade = true
        // 20 * 1000 gives 20000 ms; the toLong call makes the product a Long.
        Beta.upgradeCheckPeriod = 20 * 1000.toLong()

        /**** 根据需要，改变sdk默认行为，app启动自动初始化sdk */
        Beta.autoInit = true
        // 3 * 1000 gives 3000 ms.
        Beta.initDelay = 3 * 1000.toLong()

        /**** 初始化Bugly */
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", true)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {
                activityCount++
                Log.i("----", "----   onActivityStarted")
            }

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                // For example, pressing Home with one visible activity takes the count from 1 to
                // 0, which closes every registered activity.
                activityCount--
                if (activityCount == 0) {
                    finishAllActivities()
                }
                Log.i("----", "----   onActivityStopped")
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        startStatistics()
    }

    companion object {
        private val displayMetrics = DisplayMetrics()

        var appVersion = ""
            private set
        /**
         * Read-only alias of appVersion, which only this class can set.
         */
        val versionName get() = appVersion

        private lateinit var appCtx: MyApp

        val instance: MyApp
            get() = appCtx
        fun getContext(): Context = appCtx
    }
}
