package com.syrovan.client;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.solletia.kinder.ui.login.LoginActivity;
import com.syrovan.app.MyApplication;
import com.syrovan.client.seebaobei.R;
import com.syrovan.engine.DeviceEngine;
import com.syrovan.engine.EngineUtil;
import com.syrovan.engine.HMBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends HMBaseActivity implements View.OnTouchListener {
    private ImageView launchImage = null;
    private ImageView dotImage = null;
    private ViewPager adPager = null;
    // 广告图片适配器
    private AdPagerAdapter adPagerAdapter;
    private List adList = new ArrayList();
    
    // 触摸开始坐标
    private int touchStartX = 0;
    
    // 显示到的广告图片对应位置
    private int currentPage = 0;
    private int versionCode = 0;
    
    /**
     * 进入登录页面
     */
    final void goToLogin(){
        // The first-run flag and the current version code are stored before leaving this screen.
        // finish() then removes this screen from the back stack, so Back from login does not
        // return here, and a later call while it finishes opens no second login.
        if (isFinishing()) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();// 获取编辑器
        editor.putBoolean("isFirstIn", false);
        editor.putInt("versionCode", this.versionCode);
        editor.commit();// 提交
        
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
    
    @Override
    public final void initHandlers() {
        mainHandler = new LaunchMainHandler(this);
        remoteHandler = new LaunchRemoteHandler(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);
        
        launchImage = (ImageView)findViewById(R.id.main_launch);
        dotImage = (ImageView)findViewById(R.id.main_dot);
        this.adPager = (ViewPager)findViewById(R.id.main_ad);
        EngineUtil.initOnLaunch(this);
        //get version code
        try {
            // If the package lookup fails, versionCode stays 0 and 0 is what gets saved.
            versionCode=getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        // 设备引擎初始化
        DeviceEngine.getInstance().init();
        
        MyApplication.alarmScheduled = false;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
        case MotionEvent.ACTION_DOWN:{
            this.touchStartX = (int) event.getX();
            // Returning false lets the ViewPager still receive the gesture and page normally.
            return false;
        }
            
        case MotionEvent.ACTION_MOVE: {
            float touchEndX = event.getX();
            // A leftward swipe of more than 60 px on the last ad page goes on to login. Swipes on
            // earlier pages are left to the pager.
            if ((this.touchStartX - touchEndX > 60) && (this.currentPage == adList
                    .size() - 1)) {
                goToLogin();
            }
            return false;
        }
        default:
            return false;
        }
    }
}
