package com.syrovan.engine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;

import com.syrovan.app.ActivityTracker;

/**
 * Base for all screens: it registers each activity with the message controller and the activity
 * tracker and creates its handlers.
 */
public abstract class HMBaseActivity extends FragmentActivity {

    // activity中的handler
    public Handler mainHandler = null;
    public Handler playHandler = null;
    public Handler alarmHandler = null;
    public Handler exitHandler = null;
    public Handler remoteHandler = null;

    public abstract void initHandlers();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 将当前Activity加入到消息控制器
        DeviceEngine deviceEngine = DeviceEngine.getInstance();
        // The current activity is set before initHandlers, so messages go to this instance.
        deviceEngine.getMessageController().setCurrentActivity(this);

        // 导出当前的实例句柄到各自的上下文handler
        initHandlers();

        // Add this activity to tracker
        ActivityTracker.init();
        // The tracker is initialised before each add.
        ActivityTracker.addActivity(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Remove from tracker
        ActivityTracker.removeActivity(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // A screen brought back with a new intent gets it before onRestart; it is current from here,
        // so what the intent starts (the device list's tree reload) reports to it.
        DeviceEngine.getInstance().getMessageController().setCurrentActivity(this);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        DeviceEngine deviceEngine = DeviceEngine.getInstance();
        // A restarted activity becomes the current one for the message controller again, because
        // another activity may have replaced it meanwhile.
        deviceEngine.getMessageController().setCurrentActivity(this);
    }
}
