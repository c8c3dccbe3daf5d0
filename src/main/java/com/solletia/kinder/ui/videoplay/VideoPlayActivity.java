/*
 * Full-screen video player screen that hosts one VideoPlayFragment2 in frag_lay. Callers use
 * LAUNCHER.start, which posts the PlayEvent as a sticky EventBus event and then starts the
 * activity, so the event is waiting before the screen exists. Back asks for confirmation before
 * closing. onStart reapplies the system UI visibility flags each time the screen becomes visible.
 */
package com.solletia.kinder.ui.videoplay;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentTransaction;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.solletia.kinder.ui.BaseActivity;
import com.solletia.kinder.dialog.CommonWarningDialog;
import com.solletia.kinder.util.ToastUtils;
import com.syrovan.client.seebaobei.R;
import org.greenrobot.eventbus.EventBus;

public final class VideoPlayActivity extends BaseActivity {
    /**
     * Static entry point for starting this screen; the public constructor takes an unused marker
     * and only delegates.
     */
    public static final LAUNCHER LAUNCHER = new LAUNCHER(null);

    private final void addVideoFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frag_lay,new VideoPlayFragment2());
        transaction.commit();
    }

    public static final class LAUNCHER {
        private LAUNCHER() {
        }

        public LAUNCHER(DefaultConstructorMarker marker) {
            this();
        }

        public static void start(Activity activity, PlayEvent playEvent) {
            // Posting before the start call means a subscriber that registers on the new screen
            // receives the sticky event when it registers.
            EventBus.getDefault().postSticky(playEvent);
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, VideoPlayActivity.class, new Pair[0]);
        }
    }

    @Override
    public int getLayoutId() {
        // setFlags(flags, mask) changes only the masked bits, so passing the same value twice
        // turns just that flag on and leaves the others as they were.
        getWindow().setFlags(1024,1024);
        getWindow().setFlags(128,128);
        return R.layout.video_play_activity;
    }

    @Override
    public void initView() {
        // A recreated screen already holds its restored player.
        if (getSupportFragmentManager().findFragmentById(R.id.frag_lay) == null) addVideoFragment();
    }

    @Override
    public void onBackPressed() {
        CommonWarningDialog.WarningDialogBuilder warningDialogBuilder = new CommonWarningDialog.WarningDialogBuilder(this);
        warningDialogBuilder.setTexts(ToastUtils.getStringRes(R.string.notify), ToastUtils.getStringRes(R.string.str_confirm_to_exit_video), ToastUtils.getStringRes(R.string.str_confirm), ToastUtils.getStringRes(R.string.str_cancel));
        warningDialogBuilder.setListener(new CommonWarningDialog.WarningDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // Only the confirm path finishes the screen; onCancel does nothing.
                VideoPlayActivity.this.finish();
            }
        });
        warningDialogBuilder.create().show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        View decorView;
        int systemUiVisibility;
        // API 19 and above get a wider flag set, while older releases get only the value 4.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            decorView = window.getDecorView();
            systemUiVisibility = 5380;
        } else {
            Window window = getWindow();
            decorView = window.getDecorView();
            systemUiVisibility = 4;
        }
        decorView.setSystemUiVisibility(systemUiVisibility);
    }

    @Override
    public void setPortrait() {
    }
}
