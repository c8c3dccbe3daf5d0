package com.solletia.kinder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.navigation.NavController;

import c.j;
import c.q;
import c.v.c.l;
import c.v.d.g;
import c.v.d.h;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solletia.kinder.ui.BaseActivity;
import com.solletia.kinder.data.DeviceRepository;
import com.solletia.kinder.dialog.CommonWarningDialog;
import com.solletia.kinder.ui.login.LoginActivity;
import com.solletia.kinder.util.ProcessExit;
import com.solletia.kinder.util.ToastUtils;
import com.solletia.kinder.logging.LogHub;
import com.syrovan.client.seebaobei.R;

import java.util.HashMap;

public final class MainActivity extends BaseActivity {
    private boolean running;
    private HashMap viewCache;

    private ExitReceiver receiver;

    /**
     * Static accessor used by the posted Runnable to read running.
     */
    public static final boolean access$isRunning$p(MainActivity activity) {
        return activity.running;
    }

    /**
     * Checks the usage limit 5 s after each call; while unexpired it reschedules itself, so checks
     * repeat every 5 s until expiry or destroy.
     */
    private final void startTimeCheck() {
        BottomNavigationView bottomNavigationView = (BottomNavigationView) _$_findCachedViewById(ViewIds.nav_view);
        bottomNavigationView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                //检测使用时间
                if (!access$isRunning$p(MainActivity.this)) {
                    // After onDestroy clears running, a pending check stops here and posts no
                    // further check.
                    return;
                }
                //一旦解绑时间小于当前时间，则退出登录
                if (System.currentTimeMillis() < DeviceRepository.INSTANCE.getExpireTime()) {
                    LogHub logHub = LogHub.instance;
                    logHub.log("MainActivity", "------------   checkTimeFinish  -------------    ");
                    restartTimeCheck(MainActivity.this);
                    return;
                }
                com.qmuiteam.qmui.widget.dialog.b_2.a_2 builder = new com.qmuiteam.qmui.widget.dialog.b_2.a_2(MainActivity.this);
                builder.f(4);
                builder.g("使用超出时间限制，即将退出登录!");
                builder.a().show();

                // Waits in the background, then closes everything and opens the login screen
                final class LogoutTask extends h implements l<d.a.a.a_2<MainActivity>, q> {
                    LogoutTask() {
                        super(1);
                    }

                    @Override
                    public q c(d.a.a.a_2<MainActivity> context) {
                        try {
                            // Gives the user 3 s to read the notice before the activities close.
                            Thread.sleep(3000L);
                        } catch (InterruptedException e) {
                            // An interrupt during the wait propagates unchecked instead of being
                            // swallowed.
                            throw sneakyThrow(e);
                        }

                        final class ReturnToLogin extends h implements l<MainActivity, q> {
                            ReturnToLogin() {
                                super(1);
                            }

                            @Override
                            public q c(MainActivity it) {
                                // Runs after the 3 s wait; this activity and the others are
                                // finished before login opens.
                                MainActivity.this.finish();
                                MyApp.Companion.getInstance().finishAllActivities();
                                d.a.a.g.a_2.c(MainActivity.this, LoginActivity.class, new j[0]);
                                return q.a;
                            }
                        }
                        d.a.a.c_2.d(context, new ReturnToLogin());
                        return q.a;
                    }

                    // Rethrows a checked exception unchanged, without declaring it
                    @SuppressWarnings("unchecked")
                    private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                        throw (T) thrown;
                    }
                }
                d.a.a.c_2.c(MainActivity.this, null, new LogoutTask(), 1, null);
            }
        }, 5000L);
    }

    public static final void restartTimeCheck(MainActivity activity) {
        activity.startTimeCheck();
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        CommonWarningDialog.WarningDialogBuilder builder = new CommonWarningDialog.WarningDialogBuilder(this);
        builder.setTexts(ToastUtils.getStringRes(R.string.notify), ToastUtils.getStringRes(R.string.str_confirm_to_exit), ToastUtils.getStringRes(R.string.str_confirm), ToastUtils.getStringRes(R.string.str_cancel));
        builder.setListener(new CommonWarningDialog.ButtonClickListener() {
            @Override // com.solletia.kinder.dialog.CommonWarningDialog.ButtonClickListener
            public void onLeftClick() {
                // Left button confirms exit: finishes this activity, then calls ProcessExit.
                MainActivity.this.finish();
                ProcessExit.INSTANCE.exitApp();
            }

            @Override // com.solletia.kinder.dialog.CommonWarningDialog.ButtonClickListener
            public void onRightClick() {
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // Cleared first so any check already posted returns without acting.
        this.running = false;
        ExitReceiver exitReceiver = this.receiver;
        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
            super.onDestroy();
            return;
        }
        // receiver is set in initView, so this path is reached only if initView never ran.
        g.l("myReceiver");
        throw null;
    }

    @Override // com.solletia.kinder.ui.BaseActivity
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override // com.solletia.kinder.ui.BaseActivity
    public void initView() {
        this.running = true;
        // Created before registering so onDestroy has a receiver to unregister once initView ran.
        this.receiver = new ExitReceiver();
        NavController navController = androidx.navigation.a_2.a(this, R.id.nav_host_fragment);
        BottomNavigationView bottomNavigationView = (BottomNavigationView) _$_findCachedViewById(ViewIds.nav_view);
        androidx.navigation.x.a_2.a(bottomNavigationView, navController);
        IntentFilter intentFilter = new IntentFilter();
        // Either broadcast makes ExitReceiver finish all activities, ending the session.
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        ExitReceiver exitReceiver = this.receiver;
        if (exitReceiver != null) {
            registerReceiver(exitReceiver, intentFilter);
            // The first usage check runs 5 s after setup.
            startTimeCheck();
            return;
        }
        g.l("myReceiver");
        throw null;
    }

    public View _$_findCachedViewById(int i) {
        // Built lazily on first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            // A null result is stored too, but get then returns null again, so a missing view is
            // looked up on every call.
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public final class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //关闭MainAcitvity 就自动关闭APP
            MainActivity.this.finish();
            MyApp.Companion.getInstance().finishAllActivities();
        }
    }
}
