/*
 * Main screen that links bottom navigation to the nav host, enforces a usage deadline and closes
 * on certain system broadcasts. initView sets the running flag, registers ExitReceiver for
 * close-system-dialogs and screen-off, then starts a check posted every 5 seconds on the nav view.
 * Each check compares the current time with DeviceRepository's expire time: before it, the next
 * check is posted; once reached, a tip is shown, a background task waits 3 seconds, then on the UI
 * thread all activities finish and LoginActivity opens. onDestroy clears the flag, ending the
 * chain, and unregisters the receiver.
 */
package com.solletia.kinder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.navigation.NavController;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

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
    /**
     * Set in initView and cleared in onDestroy; a pending check returns early when it is false, so
     * no further check is posted.
     */
    private boolean running;
    private HashMap viewCache;

    private ExitReceiver receiver;

    /**
     * Static accessor the inner Runnable uses to read the flag.
     */
    public static final boolean access$isRunning$p(MainActivity activity) {
        return activity.running;
    }

    private final void startTimeCheck() {
        BottomNavigationView bottomNavigationView = (BottomNavigationView) _$_findCachedViewById(ViewIds.nav_view);
        // A single delayed post; checking repeats only because the not-yet-expired branch calls
        // restartTimeCheck, which posts again, giving a 5000 ms interval.
        bottomNavigationView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                //检测使用时间
                if (!access$isRunning$p(MainActivity.this)) {
                    return;
                }
                //一旦解绑时间小于当前时间，则退出登录
                if (System.currentTimeMillis() < DeviceRepository.INSTANCE.getExpireTime()) {
                    LogHub logHub = LogHub.instance;
                    logHub.log("MainActivity", "------------   checkTimeFinish  -------------    ");
                    restartTimeCheck(MainActivity.this);
                    return;
                }
                // From here no further check is posted; the tip stays up while the logout task
                // waits.
                com.qmuiteam.qmui.widget.dialog.QMUITipDialog.Builder builder = new com.qmuiteam.qmui.widget.dialog.QMUITipDialog.Builder(MainActivity.this);
                builder.setIconType(com.qmuiteam.qmui.widget.dialog.QMUITipDialog.Builder.ICON_TYPE_INFO);
                builder.setTipWord("使用超出时间限制，即将退出登录!");
                builder.create().show();

                // Waits in the background, then closes everything and opens the login screen
                final class LogoutTask extends Lambda<Unit> implements Function1<org.jetbrains.anko.AnkoAsyncContext<MainActivity>, Unit> {
                    LogoutTask() {
                        super(1);
                    }

                    @Override
                    public Unit invoke(org.jetbrains.anko.AnkoAsyncContext<MainActivity> context) {
                        try {
                            // The 3-second wait runs in the doAsync background task, so the UI
                            // thread keeps drawing the tip meanwhile.
                            Thread.sleep(3000L);
                        } catch (InterruptedException e) {
                            throw sneakyThrow(e);
                        }

                        final class ReturnToLogin extends Lambda<Unit> implements Function1<MainActivity, Unit> {
                            ReturnToLogin() {
                                super(1);
                            }

                            @Override
                            public Unit invoke(MainActivity it) {
                                // This activity finishes first, then every activity the
                                // application tracks, and only then is the login screen started.
                                MainActivity.this.finish();
                                MyApp.Companion.getInstance().finishAllActivities();
                                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(MainActivity.this, LoginActivity.class, new Pair[0]);
                                return Unit.INSTANCE;
                            }
                        }
                        // Finishing and starting activities is handed back to the main thread
                        // through uiThread.
                        org.jetbrains.anko.AsyncKt.uiThread(context, new ReturnToLogin());
                        return Unit.INSTANCE;
                    }

                    // Rethrows a checked exception unchanged, without declaring it
                    @SuppressWarnings("unchecked")
                    private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                        throw (T) thrown;
                    }
                }
                // The null argument is doAsync's exception handler.
                org.jetbrains.anko.AsyncKt.doAsync(MainActivity.this, null, new LogoutTask());
            }
        }, 5000L);
    }

    /**
     * Static wrapper the Runnable calls to post the next check.
     */
    public static final void restartTimeCheck(MainActivity activity) {
        activity.startTimeCheck();
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        CommonWarningDialog.WarningDialogBuilder builder = new CommonWarningDialog.WarningDialogBuilder(this);
        builder.setTexts(ToastUtils.getStringRes(R.string.notify), ToastUtils.getStringRes(R.string.str_confirm_to_exit), ToastUtils.getStringRes(R.string.str_confirm), ToastUtils.getStringRes(R.string.str_cancel));
        builder.setListener(new CommonWarningDialog.WarningDialogListener() {
            @Override // com.solletia.kinder.dialog.CommonWarningDialog.WarningDialogListener
            public void onConfirm() {
                // Confirm finishes the activity and then ends the process through ProcessExit;
                // cancel only closes the dialog.
                MainActivity.this.finish();
                ProcessExit.INSTANCE.exitApp();
            }

            @Override // com.solletia.kinder.dialog.CommonWarningDialog.WarningDialogListener
            public void onCancel() {
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // Cleared first so a check already posted returns without acting or rescheduling.
        this.running = false;
        ExitReceiver exitReceiver = this.receiver;
        if (exitReceiver != null) {
            // Mirrors the registerReceiver call in initView.
            unregisterReceiver(exitReceiver);
            super.onDestroy();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("myReceiver");
        throw null;
    }

    @Override // com.solletia.kinder.ui.BaseActivity
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override // com.solletia.kinder.ui.BaseActivity
    public void initView() {
        this.running = true;
        // Created before registration so onDestroy can unregister the same instance.
        this.receiver = new ExitReceiver();
        NavController navController = androidx.navigation.Navigation.findNavController(this, R.id.nav_host_fragment);
        BottomNavigationView bottomNavigationView = (BottomNavigationView) _$_findCachedViewById(ViewIds.nav_view);
        // Selecting a bottom navigation item navigates the controller of the nav_host_fragment to
        // the matching destination.
        androidx.navigation.ui.NavigationUI.setupWithNavController(bottomNavigationView, navController);
        IntentFilter intentFilter = new IntentFilter();
        // Closing system dialogs (sent, for example, when Home is pressed) and screen-off both
        // trigger ExitReceiver.
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        ExitReceiver exitReceiver = this.receiver;
        if (exitReceiver != null) {
            registerReceiver(exitReceiver, intentFilter);
            // The time check starts only after the receiver is registered and the running flag is
            // set.
            startTimeCheck();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("myReceiver");
        throw null;
    }

    /**
     * Lazily built id-to-View cache: the first call for an id runs findViewById and stores the
     * result; later calls return the stored view. A null result is stored but not treated as
     * cached, so it is looked up again.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Finishes this and every tracked activity on either broadcast; unlike the back-press confirm
     * it does not end the process.
     */
    public final class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //关闭MainAcitvity 就自动关闭APP
            MainActivity.this.finish();
            MyApp.Companion.getInstance().finishAllActivities();
        }
    }
}
