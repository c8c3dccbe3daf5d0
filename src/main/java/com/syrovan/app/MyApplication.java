/*
 * Process-wide application object: onCreate stores the application in the static appContext, so
 * code without its own Context can use it, and starts the TrafficMonitor singleton, which
 * onTerminate stops again.
 */
package com.syrovan.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;

import com.syrovan.trafficstat.TrafficMonitor;

//主进程数据中心
public class MyApplication extends Application {
	public static Context appContext;
	public static AlarmManager alarmManager;
	public static PendingIntent pendingIntent;
	public static boolean alarmScheduled = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// 获取Context对象，全局使用
		appContext = this;
		
        TrafficMonitor.getInstance().start();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
    @Override
    public void onTerminate() {
        super.onTerminate();
        TrafficMonitor.getInstance().stop();
    }
}
