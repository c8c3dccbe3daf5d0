/*
 * Shows the launch image on a bare RelativeLayout built in code. After a two-second delay posted
 * on the window's decor view, it opens LoginActivity and closes itself.
 */
package com.solletia.kinder.ui.splash;

import android.widget.RelativeLayout;

import kotlin.Pair;

import com.solletia.kinder.ui.BaseActivity;
import com.solletia.kinder.ui.login.LoginActivity;
import com.syrovan.client.seebaobei.R;

public final class SplashActivity extends BaseActivity {

  @Override
  public int getLayoutId() {
    return getNoLayoutId();
  }

  @Override
  public void initView() {
    RelativeLayout localLayout = new RelativeLayout(this);
    setContentView(localLayout);

    // Opens the login screen after two seconds
    getWindow().getDecorView().postDelayed(new Runnable() {
      @Override
      public final void run() {
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(SplashActivity.this, LoginActivity.class, new Pair[0]);
        // Finishing removes the splash from the back stack, so Back from login won't return here.
        finish();
      }
    }, 2000L);
    localLayout.setBackgroundResource(R.drawable.launch);
  }


}
