/*
 * Reset-password screen whose two BaseActivity hooks, getLayoutId and initView, each throw
 * NotImplementedError instead of returning a layout or setting up views.
 */
package com.solletia.kinder.ui.login;

import com.solletia.kinder.ui.BaseActivity;

import kotlin.NotImplementedError;

/**
 * 重置密码页面
 */
public final class ResetPsswdActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    @Override
    public void initView() {
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }
}
