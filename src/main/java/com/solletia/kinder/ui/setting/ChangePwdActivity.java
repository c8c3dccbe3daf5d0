/*
 * Change-password screen: the submit button validates the old, new and confirmation fields, then
 * asks the web service on a background thread to replace the old password with the new one. Back
 * on the UI thread, the wait dialog is dismissed and a toast reports the outcome. On success, the
 * stored password is replaced, every activity is finished and the login screen is opened, so the
 * user signs in again.
 */
package com.solletia.kinder.ui.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solletia.kinder.MyApp;
import com.solletia.kinder.ViewIds;
import com.solletia.kinder.ui.BaseActivity;
import com.solletia.kinder.data.LoginKey;
import com.solletia.kinder.session.WebServiceClient;
import com.solletia.kinder.ui.login.LoginActivity;
import com.solletia.kinder.util.PreferenceHelper;
import com.syrovan.client.seebaobei.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * 修改密码
 */
public final class ChangePwdActivity extends BaseActivity {
    private HashMap viewCache;

    /**
     * Checks run in a fixed order and stop at the first failure: any empty field, then a mismatch,
     * then length. Inputs are trimmed first, so " ab " counts as "ab".
     */
    private final void changePassword() {
        String oldPwd = ((EditText) findCachedView(ViewIds.old_pwd)).getEditableText().toString().trim();
        String newPwd = ((EditText) findCachedView(ViewIds.new_pwd)).getEditableText().toString().trim();
        String confirmPwd = ((EditText) findCachedView(ViewIds.again_new_pwd)).getEditableText().toString().trim();
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
            Toast.makeText(this, "请依次输入旧密码，新密码，确认新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Intrinsics.areEqual(newPwd, confirmPwd)) {
            Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // Length counts chars and both ends are inclusive: 3 is rejected, 4 and 24 pass, and 25 is
        // rejected. Only the new password is measured, since the confirmation equals it by this
        // point.
        if (newPwd.length() < 4 || newPwd.length() > 24) {
            Toast.makeText(this, "密码为4-24位非中文字符", Toast.LENGTH_SHORT).show();
            return;
        }

        showWaitDialog(true, null);
        AsyncKt.doAsync(this, null, new Function1<AnkoAsyncContext<ChangePwdActivity>, Unit>() {
            @Override
            public Unit invoke(AnkoAsyncContext<ChangePwdActivity> receiver) {
                runInBackground(receiver);
                return Unit.INSTANCE;
            }

            public final void runInBackground(AnkoAsyncContext<ChangePwdActivity> receiver) {
                Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
                // Runs off the UI thread. The trimmed locals can be captured by these anonymous
                // classes because they are never reassigned.
                boolean ok = WebServiceClient.getInstance().modifyPassword(oldPwd, newPwd);
                AsyncKt.uiThread(receiver, new Function1<ChangePwdActivity, Unit>() {
                    @Override
                    public Unit invoke(ChangePwdActivity changePwdActivity) {
                        runOnUi(changePwdActivity);
                        return Unit.INSTANCE;
                    }

                    public final void runOnUi(ChangePwdActivity it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");

                        // Dismissed before either toast, so the dialog closes on both outcomes.
                        dismissWaitDialog();

                        if (!ok) {
                            Toast.makeText(ChangePwdActivity.this, "修改密码失败", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ChangePwdActivity.this, "修改密码成功", Toast.LENGTH_LONG).show();
                            // The confirmation, which equals the new password, is saved before the
                            // login screen starts. A refill of the fields there therefore shows
                            // the changed value.
                            PreferenceHelper.INSTANCE.putString(LoginKey.LOGIN_INFO_USER_PWD.name(), confirmPwd);
                            // finish() only schedules closing, so the calls below still run and
                            // can use this activity as the Intent's context.
                            finish();
                            MyApp.Companion.getInstance().finishAllActivities();
                            startActivity(new Intent(ChangePwdActivity.this, LoginActivity.class));
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.change_pwd_activity;
    }

    @Override
    public void initView() {
        ((QMUIRoundButton) findCachedView(ViewIds.btn_execute_submit)).setChangeAlphaWhenPress(true);
    }

    @Override
    public void initListener() {
        ((QMUIRoundButton) findCachedView(ViewIds.btn_execute_submit)).setOnClickListener(v->changePassword());
    }

    /**
     * Same lazy per-id lookup as the other screens: a found view is reused, while a null from
     * findViewById is stored but treated as a miss and looked up again.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
