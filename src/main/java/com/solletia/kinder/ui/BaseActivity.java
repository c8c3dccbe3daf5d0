/*
 * Base for the app's activities. onCreate forces portrait and runs initData, then sets the layout
 * unless getLayoutId returns the -1 sentinel. It registers the activity with MyApp before calling
 * initView and initListener, and onDestroy unregisters it. It also keeps one reusable loading
 * dialog. When permissions are granted, it re-initializes the native interface.
 */
package com.solletia.kinder.ui;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.solletia.kinder.MyApp;
import com.solletia.kinder.permission.PermissionMessages;
import com.solletia.kinder.permission.request.PermissionRequester;
import com.solletia.kinder.permission.result.PermissionResultHandler;
import com.solletia.kinder.util.ToastUtils;
import com.syrovan.api.HMJniInterface;
import com.syrovan.client.seebaobei.R;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Sentinel a subclass returns from getLayoutId to make onCreate skip setContentView.
     */
    private final int noLayoutId = -1;
    private PermissionResultHandler authorityManager = PermissionResultHandler.getInstance();

    private PermissionRequester permissionRequester = PermissionRequester.getInstance();
    private Dialog dialog;

    /**
     * Requests audio and storage permissions under PermissionMessages.requestCode and returns the
     * requester's answer; the outcome arrives in onRequestPermissionsResult.
     */
    protected final boolean requestPermissions() {
        String[] permissions = new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        return this.permissionRequester.requestIfNeeded(this, permissions, PermissionMessages.requestCode);
    }

    public void setPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setPortrait();

        // initData runs before any layout is set, so it cannot look up views; initView runs after
        // setContentView, so views exist by then.
        initData();
        int layoutId = getLayoutId();
        if (layoutId != noLayoutId) {
            setContentView(layoutId);
        }

        MyApp.Companion.getInstance().registerActivity(this);

        initView();
        initListener();
    }

    public final int getNoLayoutId() {
        return this.noLayoutId;
    }

    @Override
    protected void onDestroy() {
        MyApp.Companion.getInstance().unregisterActivity(this);
        super.onDestroy();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public void initData() {
    }

    public void initListener() {
    }

    /**
     * Cancels the dialog but keeps the reference, so the next showWaitDialog shows the same dialog
     * again.
     */
    public final void dismissWaitDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    // Bit 0 of the mask selects the default cancelable = true, bit 1 the default message = null.
    public static void showWaitDialogWithDefaults(BaseActivity baseActivity, boolean cancelable, String message, int mask, Object marker) {
        // A non-null marker is always rejected. With mask 3 the call becomes showWaitDialog(true,
        // null) whatever cancelable and message were passed.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showWaitDialog");
        }
        baseActivity.showWaitDialog((mask & 1) != 0 ? true : cancelable, (mask & 2) != 0 ? null : message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On success the native interface is shut down with uninit and started again with init,
        // each through a new HMJniInterface object.
        if (this.authorityManager.handleResult(this, permissions, grantResults)) {
            ToastUtils.showToast(ToastUtils.getStringRes(R.string.authority_permission_succeed));
            new HMJniInterface().uninit();
            new HMJniInterface().init();
        } else {
            ToastUtils.showToast(ToastUtils.getStringRes(R.string.pls_authority_permission));
        }
    }

    /**
     * The dialog is built only on the first call, so its message is fixed then, while cancelable
     * is applied on every call. For example, after showWaitDialog(false, "A"), a call to
     * showWaitDialog(true, "B") still shows "A", now closing on outside touch.
     */
    public final void showWaitDialog(boolean cancelable, String message) {
        if (this.dialog == null) {
            QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
            builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
            if (!TextUtils.isEmpty(message)) {
                builder.setTipWord(message);
            }
            this.dialog = builder.create();
        }

        if (this.dialog != null) {
            this.dialog.setCanceledOnTouchOutside(cancelable);
        }
        if (this.dialog != null) {
            this.dialog.show();
        }
    }
}
