/*
 * Login screen: on a button press it checks that both fields are filled, then shows a wait dialog.
 * It then authenticates against the web service on a background thread and, when the status is 1,
 * loads all devices there. Back on the UI thread, a successful login saves the credentials and
 * remember flag, opens MainActivity and closes this screen. Any other outcome shows a failure
 * toast. On creation it refills the fields from preferences when the remember flag is set, then
 * resets the shared web service client.
 */
package com.solletia.kinder.ui.login;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.solletia.kinder.MainActivity;
import com.solletia.kinder.ViewIds;
import com.solletia.kinder.ui.BaseActivity;
import com.solletia.kinder.data.DeviceRepository;
import com.solletia.kinder.data.LoginKey;
import com.solletia.kinder.session.LoginResult;
import com.solletia.kinder.session.WebServiceClient;
import com.solletia.kinder.util.PreferenceHelper;
import com.solletia.kinder.util.ToastUtils;
import com.syrovan.client.seebaobei.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * 登录界面
 */
public final class LoginActivity extends BaseActivity {

    private boolean rememberPwd;
    private HashMap viewCache;

    /**
     * Returns false after a toast naming the first empty field, checking the user name before the
     * password. The text is not trimmed, so a value made only of spaces passes.
     */
    private final boolean validateInput() {
        String text;

        {
            EditText editText = (EditText) findCachedView(ViewIds.user_name_et);
            Intrinsics.checkExpressionValueIsNotNull(editText, "user_name_et");
            text = editText.getEditableText().toString();
        }
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast("用户名不能为空");
            return false;
        }

        {
            EditText editText = (EditText) findCachedView(ViewIds.psswd_et);
            Intrinsics.checkExpressionValueIsNotNull(editText, "psswd_et");
            text = editText.getEditableText().toString();
        }
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast("密码不能为空");
            return false;
        }
        return true;
    }

    /**
     * Returns before any dialog is shown when validation fails. Once shown, the dialog is
     * dismissed in the UI step for both outcomes.
     */
    private final void login() {
        if (!validateInput()) {
            return;
        }
        showWaitDialog(false, "登录中...");
        AsyncKt.doAsync(this, null, new Function1<AnkoAsyncContext<LoginActivity>, Unit>() {
            @Override
            public Unit invoke(AnkoAsyncContext<LoginActivity> receiver) {
                runInBackground(receiver);
                return Unit.INSTANCE;
            }

            public final void runInBackground(AnkoAsyncContext<LoginActivity> receiver) {
                Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
                // The credentials are read again from the fields here rather than passed on from
                // validateInput. A null result is treated as a failure below.
                LoginResult result = WebServiceClient.getInstance().authenticate(((EditText) findCachedView(ViewIds.user_name_et)).getEditableText().toString(), ((EditText) findCachedView(ViewIds.psswd_et)).getEditableText().toString());
                // Status 1 is the only value treated as success. Device loading happens on this
                // background thread, before the UI step is posted.
                if (result != null && result.getStatus() == 1){
                    DeviceRepository.INSTANCE.loadAll();
                }
                // These counts are logged whether or not the login succeeded.
                Log.e("--","--devlist "+DeviceRepository.INSTANCE.getDevices().size());
                Log.e("--","--group "+DeviceRepository.INSTANCE.getGroups().size());
                AsyncKt.uiThread(receiver, new Function1<LoginActivity, Unit>() {
                    @Override
                    public Unit invoke(LoginActivity activity) {
                        runOnUi(activity);
                        return Unit.INSTANCE;
                    }

                    public final void runOnUi(LoginActivity it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        if (result != null && result.getStatus()==1) {
                            // Saves both fields and sets the remember flag to true, so initView
                            // refills them the next time this screen starts.
                            PreferenceHelper.INSTANCE.putString(LoginKey.LOGIN_INFO_USER_NAME.name(), ((EditText) findCachedView(ViewIds.user_name_et)).getEditableText().toString());
                            PreferenceHelper.INSTANCE.putString(LoginKey.LOGIN_INFO_USER_PWD.name(), ((EditText) findCachedView(ViewIds.psswd_et)).getEditableText().toString());
                            PreferenceHelper.INSTANCE.putBoolean(LoginKey.LOGIN_INFO_REMEMBER_PWD.name(), true);
                            ToastUtils.showToast(result.getToken());
                            // MainActivity is started before finish(), so this screen closes after
                            // handing over.
                            AnkoInternals.internalStartActivity(LoginActivity.this, MainActivity.class, new Pair[0]);
                            finish();
                        } else {
                            // Example: a null result or a null token gives just the prefix, while
                            // a token "x" gives the prefix followed by ":x".
                            ToastUtils.showToast("登录失败" + ((result != null ? result.getToken() : null) != null ? ":" + result.getToken() : ""));
                        }
                        // Runs after both branches, including after finish() on success.
                        dismissWaitDialog();
                    }
                });
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    public void initView() {
        requestPermissions();//申请权限
        ((QMUIRoundButton) findCachedView(ViewIds.login_btn)).setChangeAlphaWhenPress(true);
        // The flag defaults to false, so on first launch the fields stay empty. When the flag is
        // set, a missing name or password falls back to an empty string.
        rememberPwd = PreferenceHelper.INSTANCE.getBoolean(LoginKey.LOGIN_INFO_REMEMBER_PWD.name(), false);
        if (rememberPwd) {
            String userName = PreferenceHelper.INSTANCE.getString(LoginKey.LOGIN_INFO_USER_NAME.name(), "");
            String password = PreferenceHelper.INSTANCE.getString(LoginKey.LOGIN_INFO_USER_PWD.name(), "");
            ((EditText) findCachedView(ViewIds.user_name_et)).setText(userName);
            ((EditText) findCachedView(ViewIds.psswd_et)).setText(password);
        }
        //重置webservice对象
        WebServiceClient.resetInstance();
    }

    @Override
    public void initListener() {
        ((QMUIRoundButton) findCachedView(ViewIds.login_btn)).setOnClickListener(v -> login());
    }

    /**
     * Looks each id up once and caches the view under the boxed id. A null lookup is stored, but
     * it reads back as a miss and is retried on the next call.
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
